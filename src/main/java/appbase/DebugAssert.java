package appbase;

import debug.Assert;

/**
 * Debug assertions of the feature controllers; a failed one is logged through {@link Assert} with
 * its stack and the program goes on.
 */
public final class DebugAssert {

    private DebugAssert() {
    }

    public static void assertTrue(boolean condition) {
        Assert.assertTrue(condition);
    }

    public static void check(boolean condition) {
        Assert.check(condition);
    }

    public static void fail() {
        Assert.fail();
    }

    public static void failWithMessage(String message) {
        Assert.fail(message);
    }

    public static void failWithException(String message, Throwable error) {
        Assert.fail(message, error);
    }
}
