package log;

import android.util.Log;

/**
 * Error log of the home page models: the message and the throwable go to the platform log.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg == null ? "" : msg, t);
    }
}
