package app.study.oss;

import android.util.Log;

import logging.LogLine;

/**
 * Writes log lines to the platform log; see {@link LogLine} for how the arguments are read.
 */
public final class UploadLogger {

    private static final String TAG = "UploadLogger";

    private UploadLogger() {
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

    public static void error(Object... parts) {
        LogLine.write(Log.ERROR, TAG, parts);
    }

    public static void logError(Object... parts) {
        LogLine.write(Log.ERROR, TAG, parts);
    }
}
