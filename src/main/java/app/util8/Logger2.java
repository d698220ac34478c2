/*
 * Writes a throwable's full stack trace as one error-level log line under the tag "Logger".
 */
package app.util8;

import android.util.Log;

public class Logger2 {

    public static void logError(Throwable e) {
        Log.e("Logger", Log.getStackTraceString(e));
    }
}
