package debug;

import android.text.TextUtils;

/**
 * Debug assertions of the web and page controllers; a failed one is logged through {@link Assert} with its stack
 * and the program goes on.
 */
public final class DebugAssert {

    private DebugAssert() {
    }

    public static void assertTrue(boolean condition) {
        Assert.assertTrue(condition);
    }

    public static void check(boolean condition) {
        Assert.assertTrue(condition);
    }

    public static void assertFalse(boolean condition) {
        Assert.assertTrue(!condition);
    }

    public static void assertNotNull(Object object) {
        Assert.assertNotNull(object);
    }

    public static void assertNotEmpty(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            Assert.fail("expected a non-empty text");
        }
    }

    public static void fail() {
        Assert.fail();
    }

    public static void fail(String message, Throwable error) {
        Assert.fail(message, error);
    }

    public static void fail(String message) {
        Assert.fail(message);
    }

    public static void failWithError(String message, Throwable error) {
        fail(message, error);
    }

    /** Fails with message when condition is not the expected value. */
    public static void assertCondition(boolean condition, boolean expected, String message) {
        if (condition != expected) {
            Assert.fail(message);
        }
    }
}
