package debug;

import android.util.Log;

/**
 * Debug checks: a failed check is logged with its stack and the program goes on.
 */
public final class Assert {
    private static final String TAG = "Assert";

    private Assert() {
    }

    public static void assertNotNull(Object object) {
        if (object == null) {
            fail("expected a non-null value", new AssertionError());
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            fail("expected true", new AssertionError());
        }
    }

    public static void check(boolean condition) {
        assertTrue(condition);
    }

    public static void fail(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void fail(String message) {
        fail(message, new AssertionError(message));
    }

    public static void fail() {
        fail("failed");
    }
}
