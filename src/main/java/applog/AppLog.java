package applog;

import android.util.Log;

/**
 * The app's log: writes tagged lines, with an optional throwable, to the platform log.
 */
public final class AppLog {
    public static final AppLog instance = new AppLog();

    private AppLog() {
    }

    public void info(String tag, String msg, Throwable e) {
        Log.i(tag, String.valueOf(msg), e);
    }

    public void warn(String tag, String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }

    public void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
