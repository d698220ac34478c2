/*
 * Converts dp to pixels, caching the DisplayMetrics of the first non-null context in a static
 * field for all later calls.
 */
package com.alrivik.util;

import android.content.Context;
import android.util.DisplayMetrics;

import app.context2.AppContextHolder;

public class DensityUtil {

    private static DisplayMetrics metrics;

    public static int dp2px(Context context, float dpValue) {

        if (metrics == null) {
            if (context != null) {
                metrics = context.getResources().getDisplayMetrics();
            }
        }
        // The fraction is truncated and the result is at least 1, so density 2.75 at 10 dp gives
        // 27, and 0 dp gives 1. The first call needs a non-null context.
        int pxValue = Math.max((int) (dpValue * metrics.density), 1);
        return pxValue;
    }

    /** dp to px with the application context's metrics (same conversion as dp2px). */
    public static int dpToPx(float dpValue) {
        return dp2px(AppContextHolder.getContext(), dpValue);
    }
}
