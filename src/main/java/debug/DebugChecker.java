package debug;

/**
 * Marks a state that should not be reached; it is logged through {@link Assert} with its stack and the program
 * goes on.
 */
public final class DebugChecker {

    private DebugChecker() {
    }

    public static void fail() {
        Assert.fail("unexpected state");
    }
}
