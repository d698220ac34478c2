package appcommon;

import app.context2.Logger2;

/**
 * Debug assertions of the main controller; each hands its check to {@link Logger2}.
 */
public final class DebugAssert {

    private DebugAssert() {
    }

    public static void notNull(Object value) {
        Logger2.checkNotNull(value);
    }

    public static void notEmpty(CharSequence value) {
        Logger2.checkNotEmpty(value);
    }

    public static void fail() {
        Logger2.fail();
    }

    public static void fail(String message) {
        Logger2.fail(message);
    }

    public static void check(boolean condition) {
        Logger2.assertTrue(condition);
    }
}
