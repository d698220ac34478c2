package com.veltatix.base.utils;

import android.content.res.Resources;

/** The editor's density helper: dp to pixels with the system display density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** dp in pixels, unrounded. */
    public static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp in whole pixels, rounded to the nearest. */
    public static int dp2px(float dp) {
        return Math.round(dp(dp));
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
