package wadebug;

import android.util.Log;

import app.stats6.WaStatsDelegate;

/**
 * Reports misuse of the stat layer: logs it with a stack trace and hands it to the app's stat
 * delegate when one is installed.
 */
public final class WaDebug {
    private static final WaDebug instance = new WaDebug();

    private WaDebug() {
    }

    public static WaDebug getInstance() {
        return instance;
    }

    public void report(String message) {
        Log.e("WaDebug", message, new Throwable());
        WaStatsDelegate delegate = WaStatsDelegate.getInstance();
        if (delegate != null) {
            delegate.log(message);
        }
    }
}
