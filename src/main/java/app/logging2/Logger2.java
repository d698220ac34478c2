package app.logging2;

import android.util.Log;

import logging.LogLine;

/**
 * Writes log lines to the platform log; see {@link LogLine} for how the arguments are read.
 */
public final class Logger2 {

    private static final String TAG = "Logger2";

    // For Java callers that reach the logger as Logger2.Companion.log(...).
    public static final Logger2 Companion = new Logger2();

    private Logger2() {
    }

    /** A log destination: AppLogger, AndroidLogger, ULogSink and UcLogger write through one of these. */
    public interface Sink {
        void debug(String tag, String msg, Throwable e);

        void info(String tag, String msg, Throwable e);

        void error(String tag, String msg, Throwable e);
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
}
