package app.imageutils;

import android.util.Log;

/**
 * Log lines of the image decoding code; the message is a String.format pattern with its arguments.
 */
public final class LogUtils {

    private static final String TAG = "ImageDecoder";

    private LogUtils() {
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args.length > 0 ? String.format(message, args) : message;
    }
}
