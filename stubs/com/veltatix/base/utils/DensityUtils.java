// Stand-in for the editor SDK's base density helper (com.veltatix.base.utils, no file of the tree declares
// it, not served by any registry): dp to pixels with the system display density.
package com.veltatix.base.utils;

import android.content.res.Resources;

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
