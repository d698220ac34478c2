// Stand-in for the maker's theme/resource framework (not served by any registry): a colour drawable that follows the theme (darkened under
// the night theme when drawn).
package com.uc.framework.resources;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;

public class ThemeColorDrawable extends ColorDrawable {
    public ThemeColorDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && theme.getThemeType() == Theme.THEME_TYPE_NIGHT) {
            setColorFilter(0xFF999999, PorterDuff.Mode.MULTIPLY);
        } else {
            clearColorFilter();
        }
        super.draw(canvas);
    }
}
