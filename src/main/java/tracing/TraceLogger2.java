package tracing;

import android.util.Log;

/**
 * Trace log that writes only while tracing is switched on (see FeatureFlags.traceEnabled).
 */
public class TraceLogger2 {
    private static final String TAG = "Trace";
    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String msg, Throwable throwable) {
        log(msg, throwable);
    }

    public static void error(String msg, Throwable throwable) {
        log(msg, throwable);
    }

    public static void log(String msg, Throwable throwable) {
        if (!sEnabled) {
            return;
        }
        Log.w(TAG, msg != null ? msg : "", throwable);
    }
}
