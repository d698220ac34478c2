package debug;

import android.util.Log;

/**
 * Debug reporting: a failed check or a reported error is logged with its stack and the program
 * goes on.
 */
public final class DebugUtil {
    private static final String TAG = "DebugUtil";

    private DebugUtil() {
    }

    public static void onError() {
        Assert.fail("error reported", new AssertionError());
    }

    public static void logError(String message) {
        Assert.fail(message, new AssertionError(message));
    }

    public static void logException(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void assertTrue(boolean condition) {
        Assert.assertTrue(condition);
    }
}
