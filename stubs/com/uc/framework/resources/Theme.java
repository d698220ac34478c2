// Stand-in for the maker's theme/resource framework (not served by any registry): a theme resolves named resources
// through the app's Android resources (names without their file extension, in the app's package); a night
// theme (type 1) darkens drawables. Missing names are logged and answered with transparent values.
package com.uc.framework.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class Theme {
    public static final int THEME_TYPE_DAY = 0;
    public static final int THEME_TYPE_NIGHT = 1;

    private final Context mContext;
    private volatile int mThemeType = THEME_TYPE_DAY;
    private volatile String mThemePath = "theme/default/";
    private volatile String mLanguage;
    private volatile boolean mCustomThemeEnabled;

    public Theme(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Theme getTheme() {
        return this;
    }

    public int getThemeType() {
        return mThemeType;
    }

    public void setThemeType(int type) {
        mThemeType = type;
    }

    public String getThemePath() {
        return mThemePath;
    }

    public void setThemePath(String path, boolean reload) {
        if (path != null) {
            mThemePath = path;
        }
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setCustomThemeEnabled(boolean enabled) {
        mCustomThemeEnabled = enabled;
    }

    private int id(String name, String type) {
        if (name == null || mContext == null) {
            return 0;
        }
        String n = name;
        int slash = n.lastIndexOf('/');
        if (slash >= 0) {
            n = n.substring(slash + 1);
        }
        int dot = n.indexOf('.');
        if (dot > 0) {
            n = n.substring(0, dot);
        }
        return mContext.getResources().getIdentifier(n, type, mContext.getPackageName());
    }

    public int getColor(String name) {
        int id = id(name, "color");
        if (id == 0) {
            Log.w("Theme", "no color " + name);
            return Color.TRANSPARENT;
        }
        return mContext.getResources().getColor(id, mContext.getTheme());
    }

    public ColorStateList getColorStateList(String name) {
        int id = id(name, "color");
        if (id == 0) {
            Log.w("Theme", "no color state list " + name);
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
        return mContext.getResources().getColorStateList(id, mContext.getTheme());
    }

    public float getDimension(int resId) {
        return mContext.getResources().getDimension(resId);
    }

    public String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    public Drawable getDrawable(int resId) {
        return transformDrawable(mContext.getResources().getDrawable(resId, mContext.getTheme()));
    }

    public Drawable getDrawable(String name) {
        int id = id(name, "drawable");
        if (id == 0) {
            id = id(name, "mipmap");
        }
        if (id == 0) {
            Log.w("Theme", "no drawable " + name);
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return transformDrawable(mContext.getResources().getDrawable(id, mContext.getTheme()));
    }

    public Drawable getDrawableByDensity(String name, int density) {
        int id = id(name, "drawable");
        if (id == 0) {
            return getDrawable(name);
        }
        try {
            return transformDrawable(mContext.getResources().getDrawableForDensity(id, density, mContext.getTheme()));
        } catch (Resources.NotFoundException e) {
            return getDrawable(name);
        }
    }

    /** Darkens the drawable under the night theme; returns it. */
    public Drawable transformDrawable(Drawable drawable) {
        if (drawable != null && mThemeType == THEME_TYPE_NIGHT) {
            drawable.mutate().setColorFilter(0xFF999999, PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }
}
