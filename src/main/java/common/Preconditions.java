package common;

import app.context2.Logger2;

/**
 * Argument checks of the share/export code; a failed check is reported through {@link Logger2}
 * and the value is handed back.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        Logger2.checkNotNull(value);
        return value;
    }
}
