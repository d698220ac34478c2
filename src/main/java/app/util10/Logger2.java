/*
 * Sends error messages to the Android log under the tag "OkGo" while a static switch, initially
 * on, allows it.
 */
package app.util10;

import android.util.Log;

public class Logger2 {

    private static String tag = "OkGo";
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        tag = tag;
        Logger2.enabled = enabled;
    }

    public static void logError(String msg) {
        if (enabled) Log.e(tag, msg);
    }
}
