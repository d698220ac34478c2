package util;

import android.util.Log;

/**
 * Logging for failures that are caught and skipped (closing a frame that is already closed and
 * the like): they are written to the log and not thrown on.
 */
public final class AnchorDelayRunnable {
    private static final String TAG = "AnchorDelayRunnable";

    private AnchorDelayRunnable() {
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
