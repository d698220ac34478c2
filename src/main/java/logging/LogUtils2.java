package logging;

import android.util.Log;

/**
 * Tagged info lines for the camera start-up path.
 */
public final class LogUtils2 {

    private LogUtils2() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
