package app.log;

import android.util.Log;

import java.util.Locale;

/**
 * Log lines of the bandwidth (bundle download) signals, formatted with String.format.
 */
public class BandwidthLog {
    private static final String TAG = "Bandwidth";

    public static void logFormat(String format, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? format : String.format(Locale.US, format, args));
    }
}
