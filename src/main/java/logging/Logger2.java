package logging;

import android.util.Log;

/**
 * Writes log lines to the platform log; see {@link LogLine} for how the arguments are read.
 */
public final class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    public static void log(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    public static void debug(Object... parts) {
        LogLine.write(Log.DEBUG, TAG, parts);
    }

    public static void info(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    public static void warn(Object... parts) {
        LogLine.write(Log.WARN, TAG, parts);
    }

    public static void error(Object... parts) {
        LogLine.write(Log.ERROR, TAG, parts);
    }

    public static void logFormat(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    public static void logWithTag(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    /**
     * Logs the message as an error when the condition does not hold.
     */
    public static void assertTrue(boolean condition, Object... message) {
        if (!condition) {
            LogLine.write(Log.ERROR, TAG, message.length == 0 ? new Object[]{"assertion failed"} : message);
        }
    }

    /**
     * Logs the message as an error when the condition is not the expected one.
     */
    public static void check(boolean condition, boolean expected, Object... message) {
        if (condition != expected) {
            LogLine.write(Log.ERROR, TAG, message);
        }
    }
}
