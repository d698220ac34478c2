package logging;

import android.util.Log;

/**
 * Writes log lines to the platform log; see {@link LogLine} for how the arguments are read.
 */
public final class Logger {

    private static final String TAG = "Logger";

    // For callers that reach the logger as an object (Logger.INSTANCE.error(...)).
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static void log(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    public static void d(Object... parts) {
        LogLine.write(Log.DEBUG, TAG, parts);
    }

    public static void debug(Object... parts) {
        LogLine.write(Log.DEBUG, TAG, parts);
    }

    public static void i(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    public static void info(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    public static void warn(Object... parts) {
        LogLine.write(Log.WARN, TAG, parts);
    }

    public static void logWarning(Object... parts) {
        LogLine.write(Log.WARN, TAG, parts);
    }

    public static void e(Object... parts) {
        LogLine.write(Log.ERROR, TAG, parts);
    }

    public static void error(Object... parts) {
        LogLine.write(Log.ERROR, TAG, parts);
    }

    public static void logError(Object... parts) {
        LogLine.write(Log.ERROR, TAG, parts);
    }

    public static void logException(Object... parts) {
        LogLine.write(Log.ERROR, TAG, parts);
    }

    /**
     * Logs the message as an error when the condition does not hold.
     */
    public static void assertTrue(boolean condition, Object... message) {
        if (!condition) {
            LogLine.write(Log.ERROR, TAG, message.length == 0 ? new Object[]{"assertion failed"} : message);
        }
    }
    public static void logDebug(Object... parts) {
        debug(parts);
    }

    /** Logs an error when the value is null. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            LogLine.write(Log.ERROR, TAG, new Object[]{"unexpected null"});
        }
    }

    /** Logs a warning when the condition does not hold. */
    public static void check(boolean condition) {
        check(condition, false, "check failed");
    }

    /**
     * Logs the message when the condition does not hold: as an error when strict, else as a
     * warning.
     */
    public static void check(boolean condition, boolean strict, String message) {
        if (!condition) {
            LogLine.write(strict ? Log.ERROR : Log.WARN, TAG, new Object[]{message});
        }
    }
}
