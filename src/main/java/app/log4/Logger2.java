/*
 * Debug logging helpers: log writes to the Android log under the Logger2 tag and prints "null" for
 * a null message.
 */
package app.log4;

public class Logger2 {

    public static void log(String message) {
        android.util.Log.d("Logger2", String.valueOf(message));
    }

    public static void logFormat(String format, Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        // the formatted message is not used
        String.format(format,args);
    }
}
