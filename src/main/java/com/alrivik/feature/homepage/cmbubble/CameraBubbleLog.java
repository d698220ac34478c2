package com.alrivik.feature.homepage.cmbubble;

import android.util.Log;

/**
 * Log of the home page's camera bubble (operation data, AI prediction, show/click flow); every
 * line goes to the platform log under the caller's tag. {@link #log} writes at info level.
 */
public final class CameraBubbleLog {

    private CameraBubbleLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
