package check;

import app.context2.Logger2;

/**
 * Internal-consistency checks of the page model; each hands its check to {@link Logger2}.
 */
public final class Checks {

    private Checks() {
    }

    public static void logicAssert(boolean condition) {
        Logger2.assertTrue(condition);
    }

    public static void notNull(Object value) {
        Logger2.checkNotNull(value);
    }
}
