package common;

import android.util.Log;

/**
 * Logs errors that are caught and not passed on.
 */
public final class ErrorLog {

    private static final String TAG = "ErrorLog";

    private ErrorLog() {
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message == null ? "" : message, error);
    }
}
