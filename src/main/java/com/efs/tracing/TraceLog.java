package com.efs.tracing;

import android.util.Log;

/**
 * Logging for the tracing package; debug output is off unless setDebugEnabled(true).
 */
public class TraceLog {
    public static final TraceLog logger = new TraceLog();

    private static volatile boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void d(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
