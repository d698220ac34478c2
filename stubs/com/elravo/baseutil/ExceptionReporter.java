// Stand-in for the ad SDK's exception reporter (com.elravo.baseutil, not served by any registry): logs the
// caught throwable with android.util.Log; the SDK's DEBUG switch also prints the stack trace to stderr.
package com.elravo.baseutil;

import android.util.Log;

public final class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    /** The SDK's debug switch (SdkConstants turns it off). */
    public static boolean DEBUG = false;

    private ExceptionReporter() {
    }

    public static void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w(TAG, "caught exception", throwable);
        if (DEBUG) {
            throwable.printStackTrace();
        }
    }
}
