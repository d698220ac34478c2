package debug;

/**
 * Thread checks: a call made on the wrong thread is logged with its stack.
 */
public final class ThreadAssert {
    private ThreadAssert() {
    }

    /** condition: whether the caller runs on the thread it must run on. */
    public static void check(boolean condition) {
        if (!condition) {
            Assert.fail("called on the wrong thread: " + Thread.currentThread().getName(), new AssertionError());
        }
    }
}
