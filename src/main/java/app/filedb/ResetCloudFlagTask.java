/*
 * Background Runnable that sets I_CLOUD, I_CLOUD_EXIST and NAME_SPACE to 0 in every row through
 * one update, then reports the affected row count to an optional callback.
 */
package app.filedb;

import android.os.SystemClock;

import java.util.HashMap;

public final class ResetCloudFlagTask implements Runnable {
    public final FileQueries.ResultCallback callback;

    public ResetCloudFlagTask(FileQueries.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        FileStore dao = DatabaseManager.getInstance().acquire();
        HashMap<String, String> updateValues = new HashMap<>();
        updateValues.put("I_CLOUD", "0");
        updateValues.put("I_CLOUD_EXIST", "0");
        updateValues.put("NAME_SPACE", "0");
        // A null where clause applies the update to the whole table.
        int result = ((FileDatabase) dao).updateWhere(updateValues, null, null);
        DatabaseManager.getInstance().release();

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
