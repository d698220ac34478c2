/*
 * Static logging helpers gated by DEBUG. Only the two e methods write, to the Android log at error
 * level. DEBUG starts false, so nothing prints until it is set.
 */
package com.xx.sdk;

import android.util.Log;

public class XXLog {
    public static boolean DEBUG;

    private static final String TAG = "XXLog";

    public static void d(String msg) {
    }

    public static void w(String msg) {
    }

    public static void e(String msg) {
        if (!DEBUG) return;
        Log.e("XXLog", msg);
    }

    public static void e(String tag, String msg) {
        if (!DEBUG) return;
        Log.e(tag, msg);
    }

    public static void i(String msg) {
    }


    public static void printStackTrace() {
        Log.getStackTraceString(new Throwable());
    }
}
