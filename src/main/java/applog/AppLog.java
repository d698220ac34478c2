package applog;

import android.util.Log;

/**
 * The app's log: writes tagged lines, with an optional throwable, to the platform log.
 */
public final class AppLog {
    public static final AppLog instance = new AppLog();

    /** The same log under the name Kotlin callers use (AppLog.logger.info(...)). */
    public static final AppLog logger = instance;

    private AppLog() {
    }

    public void info(String tag, String msg, Throwable e) {
        Log.i(tag, String.valueOf(msg), e);
    }

    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public void warn(String tag, String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }

    public void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
