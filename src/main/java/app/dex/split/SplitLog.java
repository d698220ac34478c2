package app.dex.split;

import android.util.Log;

/**
 * Log of the split loader. Error lines go to the logger the application installs (BrowserApplication sets
 * SplitLogPrinter); without one, and for warnings, the platform log is used.
 */
public final class SplitLog {

    /** Receives the split loader's error lines. */
    public interface ConfigListener {
        void e(String tag, String msg, Object... args);

        void e(String tag, String msg, Throwable tr);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

    private static volatile ConfigListener logger;

    private SplitLog() {
    }

    public static void setLogger(ConfigListener listener) {
        logger = listener;
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
