/*
 * Caches screen density and size read from SATools once init(context) runs; before that, each
 * getter returns -1. Width and height are stored as ints but returned as floats.
 */
package com.uc.ubox.samurai;

import android.content.Context;

public class SADocumentAssistor {
    private static final String TAG = "SADocumentAssistor";

    private static float DENSITY = -1;
    private static int SCREEN_WIDTH = -1;
    private static int SCREEN_HEIGHT = -1;

    public static float getDensity() {
        return DENSITY;
    }

    public static float getScreenWidth() {
        return SCREEN_WIDTH;
    }

    public static float getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    public static void init(Context context) {
        SATools.initContext(context);
        DENSITY = SATools.getDensity();
        SCREEN_WIDTH = SATools.getScreenWidth();
        SCREEN_HEIGHT = SATools.getScreenHeight();
    }
}
