/*
 * Central assertion helpers: every check funnels into mustOk, which on a false condition either
 * throws AssertionError or, once assertExceptionEnable(false) is called, only logs the message.
 * Thread checks compare the caller's Looper with the main Looper.
 */
package com.evvevel.interact.business.utils;

import android.os.Looper;
import android.util.Log;

public class EvveVelAssertUtil {

    private static final String TAG = "EvveVelAssertUtil";

    /**
     * Process-wide switch read by doAssert; it defaults to throwing.
     */
    private static boolean sAssertExceptionEnable = true;

    public static final void assertExceptionEnable(boolean enable) {
        sAssertExceptionEnable = enable;
    }

    private static void doAssert(String msg) {
        if (sAssertExceptionEnable) {
            throw new AssertionError(msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void fail(String msg) {
        mustOk(false, msg);
    }

    private static boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so they count as non-main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void mustInNonUiThread() {
        mustInNonUiThread(null);
    }

    public static void mustInUiThread() {
        mustInUiThread(null);
    }

    public static void mustNotEmpty(String str) {
        mustOk(EvveVelStringUtils.isNotEmpty(str));
    }

    public static void mustNotNull(Object val) {
        mustNotNull(val, null);
    }

    public static void fail() {
        fail(null);
    }

    public static void mustInNonUiThread(String msg) {
        mustOk(!isMainThread(), msg);
    }

    public static void mustInUiThread(String msg) {
        mustOk(isMainThread(), msg);
    }

    public static void mustNotNull(Object val, String msg) {
        mustOk(val != null, msg);
    }


    public static final void mustOk(boolean assertTrue) {
        mustOk(assertTrue, null);
    }

    public static final void mustOk(boolean assertTrue, Object arg) {
        if (!assertTrue) {
            // Only a String argument becomes the message; any other object, or null, yields a null
            // message, which doAssert logs as "null".
            doAssert(arg instanceof String ? arg.toString() : null);
        }
    }
}
