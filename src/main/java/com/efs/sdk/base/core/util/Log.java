package com.efs.sdk.base.core.util;

/**
 * The reporting SDK's log: errors go to logcat under the SDK's tag prefix.
 */
public final class Log {
    private static final String PREFIX = "efs.";

    private Log() {
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(PREFIX + tag, msg, tr);
    }
}
