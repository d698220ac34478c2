// Stand-in for the maker's theme/resource framework (not served by any registry): holds the current theme (made by init from
// the application context) and the framework switches.
package com.uc.framework.resources;

import android.content.Context;

public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private static volatile boolean sDualColorEnabled;
    private static volatile boolean sNightModeEnabled;

    private volatile DownloadManagerProvider mTheme;
    private volatile ResourceChangeListener mListener;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context) {
        if (INSTANCE.mTheme == null && context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            INSTANCE.mTheme = new DownloadManagerProvider(app);
        }
    }

    public static void setDualColorEnabled(boolean enabled) {
        sDualColorEnabled = enabled;
    }

    public static void setNightModeEnabled(boolean enabled) {
        sNightModeEnabled = enabled;
    }

    private DownloadManagerProvider theme() {
        if (mTheme == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    init((Context) app);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // stays null until init
            }
        }
        return mTheme;
    }

    public DownloadManagerProvider getCurrentTheme() {
        return theme();
    }

    public DownloadManagerProvider getTheme() {
        return theme();
    }

    /** The theme's settings (language, theme path, custom theme switch) live on the theme itself. */
    public DownloadManagerProvider getConfig() {
        return theme();
    }

    /** A named drawable of the current theme (see Theme.getDrawable). */
    public android.graphics.drawable.Drawable getDrawable(String name) {
        Theme t = theme();
        return t == null ? null : t.getDrawable(name);
    }

    public void setResourceListener(ResourceChangeListener listener) {
        mListener = listener;
    }
}
