// Stand-in for the maker's theme/resource framework (not served by any registry): tints drawables to the theme. Mode 2 follows the
// current theme: darkened under the night theme, left as drawn otherwise.
package com.uc.framework.resources;

import android.graphics.drawable.Drawable;

public class ThemeTintUtils {
    public static final int MODE_FOLLOW_THEME = 2;

    public static Drawable tint(Drawable drawable, int mode) {
        if (drawable == null) {
            return null;
        }
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (mode == MODE_FOLLOW_THEME && theme != null) {
            if (theme.getThemeType() == Theme.THEME_TYPE_NIGHT) {
                return theme.transformDrawable(drawable);
            }
            drawable.clearColorFilter();
        }
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int mode) {
        return tint(drawable, mode);
    }
}
