package common;

import logging.Logger;

/**
 * Debug logging under this name; the lines go to {@link Logger}.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(Object... parts) {
        Logger.log(parts);
    }

    public static void e(Object... parts) {
        error(parts);
    }

    /** Reports a broken assumption of the caller. */
    public static void assertFail() {
        error("assert fail");
    }

    public static void error(Object... parts) {
        Logger.error(parts);
    }
}
