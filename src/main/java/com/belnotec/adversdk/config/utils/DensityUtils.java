/*
 * Converts dip values to pixels using the display density of the given context.
 */
package com.belnotec.adversdk.config.utils;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 屏幕分辨率相关的工具类
 */
public class DensityUtils {

    /**
     * dip转换px
     *
     */
    public static int dipToPx(@NonNull Context context,float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates and the result is clamped to at least 1: 10dip at density 2.75 is
        // 27.5, giving 27, while 0.3dip at density 2 is 0.6, truncated to 0 and returned as 1.
        int px = (int) (dip * density);
        return Math.max(px, 1);
    }

    /** Same as dipToPx (the name HCBaseSplashView calls). */
    public static int dp2px(@NonNull Context context, float dip) {
        return dipToPx(context, dip);
    }


}
