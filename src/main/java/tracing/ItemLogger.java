package tracing;

import android.util.Log;

/**
 * Logs items (history entries and the like) as they are used, at info level.
 */
public final class ItemLogger {
    private static final String TAG = "ItemLogger";

    private ItemLogger() {
    }

    public static void info(Object item) {
        Log.i(TAG, String.valueOf(item));
    }
}
