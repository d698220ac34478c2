/*
 * Holds one lazily created Handler bound to the main looper; getHandler returns null until init
 * has been called.
 */
package util.looper;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static Handler handler;

    public static void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler getHandler() {
        return handler;
    }
}
