package upgrade.log;

import android.util.Log;

import com.uc.upgrade.entry.LogListener;

/**
 * The upgrade code's log: lines go to the listener UpgradeClient.init sets, or to logcat before one is set.
 */
public final class UpgradeLogger {

    private static volatile LogListener logListener;

    private UpgradeLogger() {
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void info(String tag, String info) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.logMessage(tag, info);
        } else {
            Log.i(tag, info);
        }
    }

    /** Same as {@link #info}. */
    public static void log(String tag, String info) {
        info(tag, info);
    }

    public static void error(String tag, Throwable throwable, String info) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.logException(tag, throwable, info);
        } else {
            Log.e(tag, info, throwable);
        }
    }
}
