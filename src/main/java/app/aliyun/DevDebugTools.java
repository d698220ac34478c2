package app.aliyun;

import android.util.Log;

/**
 * Debug logging for the upload and OSS code on development builds: switched on once by the
 * initializers, it then writes the upload code's diagnostics to the log.
 */
public final class DevDebugTools {

    private static final String TAG = "DevDebugTools";

    private static volatile boolean enabled = false;

    private DevDebugTools() {
    }

    public static void init() {
        enabled = true;
    }

    public static void enable() {
        init();
    }

    public static void log(String msg) {
        log(msg, false);
    }

    /**
     * @param always log even when the tools were never switched on
     */
    public static void log(String msg, boolean always) {
        if (enabled || always) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logException(Throwable t) {
        if (enabled) {
            Log.w(TAG, "exception", t);
        }
    }
}
