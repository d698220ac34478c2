package applog;

/**
 * Error lines for the app's log, with or without a tag and a throwable.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void error(AppLog log, String tag, String msg) {
        (log != null ? log : AppLog.instance).error(tag, msg, null);
    }

    public static void error(String msg, Throwable e) {
        AppLog.instance.error(TAG, msg, e);
    }

    public static void error(String msg) {
        error(msg, null);
    }

    /** Same as {@link #error(String, Throwable)}. */
    public static void logException(String msg, Throwable e) {
        error(msg, e);
    }
}
