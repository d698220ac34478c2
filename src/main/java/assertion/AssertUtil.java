package assertion;

import app.context2.Logger2;

/**
 * Assertions used by dialogs; each hands its check to {@link Logger2}.
 */
public final class AssertUtil {

    private AssertUtil() {
    }

    public static void check(boolean condition) {
        Logger2.assertTrue(condition);
    }

    public static void assertTrue(boolean condition) {
        check(condition);
    }

    public static void isTrue(boolean condition) {
        check(condition);
    }

    public static void notNull(Object value) {
        Logger2.checkNotNull(value);
    }

    public static void checkNotNull(Object value) {
        notNull(value);
    }

    public static void fail(String message) {
        Logger2.fail(message);
    }
}
