// Stand-in for the ad SDK's exception reporter (not served by any registry): there is no crash
// collector behind it, so each reported exception or message goes to the platform error log.
package com.elravo.logger;

import android.util.Log;

public final class NHLogger {

    private static final String TAG = "NHLogger";

    private NHLogger() {
    }

    public static void sendException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void sendException(String message) {
        Log.e(TAG, message == null ? "" : message);
    }
}
