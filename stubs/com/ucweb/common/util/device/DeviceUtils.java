// Stand-in for the maker's device helpers (not served by any registry): screen class from the current
// Configuration (smallest width 600dp or more is a tablet).
package com.ucweb.common.util.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DeviceUtils {
    private static volatile int sSmallestWidthDp = -1;

    public static boolean isTablet() {
        if (sSmallestWidthDp < 0) {
            updateScreenInfo();
        }
        return sSmallestWidthDp >= 600;
    }

    public static boolean isTablet(Configuration config) {
        return config != null ? config.smallestScreenWidthDp >= 600 : isTablet();
    }

    public static boolean isPad() {
        return isTablet();
    }

    /** Reads the screen configuration again (after a rotation or a window size change). */
    public static void updateScreenInfo() {
        Configuration config = null;
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                config = ((Context) app).getResources().getConfiguration();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall back to the system configuration
        }
        if (config == null) {
            config = Resources.getSystem().getConfiguration();
        }
        sSmallestWidthDp = config.smallestScreenWidthDp;
    }
}
