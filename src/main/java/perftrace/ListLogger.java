package perftrace;

import android.util.Log;

import java.util.List;

/**
 * Debug log of the lists handed to the download list adapter (how many rows it shows).
 */
public final class ListLogger {
    private static final String TAG = "ListLogger";

    private ListLogger() {
    }

    public static void logItems(List<?> items) {
        Log.d(TAG, "items: " + (items == null ? "null" : String.valueOf(items.size())));
    }
}
