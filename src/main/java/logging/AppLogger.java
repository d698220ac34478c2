package logging;

import android.util.Log;

/**
 * Writes log lines to the platform log; see {@link LogLine} for how the arguments are read.
 */
public final class AppLogger {

    private static final String TAG = "AppLogger";

    private AppLogger() {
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

    public static void info(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    public static void logInfo(Object... parts) {
        LogLine.write(Log.INFO, TAG, parts);
    }

    public static void warn(Object... parts) {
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
}
