package debug;

/**
 * Marks a state that should not be reached; it is logged through {@link Assert} with its stack and the program
 * goes on.
 */
public final class DebugChecker {

    private DebugChecker() {
    }

    /** Logs the unexpected state when the condition does not hold. */
    public static void check(boolean condition) {
        Assert.check(condition);
    }

    public static void error(String message) {
        Assert.fail(message);
    }

    public static void fail() {
        Assert.fail("unexpected state");
    }
}
