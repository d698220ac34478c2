package com.alrivik.main;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The display the main activity came up on (size in pixels, density) and the start mode it was created
 * with, captured once when the activity initialises so later code need not ask the window again.
 */
public final class DetectConfig {
    private static volatile int sMode;
    private static volatile int sWidthPixels;
    private static volatile int sHeightPixels;
    private static volatile float sDensity;

    private DetectConfig() {
    }

    public static void init(Activity activity, int mode) {
        sMode = mode;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        sWidthPixels = metrics.widthPixels;
        sHeightPixels = metrics.heightPixels;
        sDensity = metrics.density;
    }

    public static int getMode() {
        return sMode;
    }

    public static int getWidthPixels() {
        return sWidthPixels;
    }

    public static int getHeightPixels() {
        return sHeightPixels;
    }

    public static float getDensity() {
        return sDensity;
    }
}
