package common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

/**
 * Told when a storage directory could not be created; records the storage state so the failure
 * can be traced (the caller goes on with its path).
 */
public final class StorageFallback {
    private static final String TAG = "StorageFallback";

    private StorageFallback() {
    }

    public static void onDirectoryUnavailable(Context context) {
        String state = Environment.getExternalStorageState();
        Log.w(TAG, "directory unavailable, external storage state: " + state
                + (context != null ? ", package " + context.getPackageName() : ""));
    }
}
