/*
 * Background Runnable that passes a whole list to insertOrIgnore, the method InsertFileTask also
 * uses, then releases the database and reports the result to an optional callback.
 */
package app.filedb;

import android.os.SystemClock;

import java.util.List;

public final class InsertFilesTask implements Runnable {
    /**
     * Raw List passed unchanged, so its elements must be what insertOrIgnore accepts.
     */
    public final List paths;
    public final FileQueries.ResultCallback callback;

    public InsertFilesTask(List paths, FileQueries.ResultCallback callback) {
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        int result = ((FileDatabase) DatabaseManager.getInstance().acquire()).insertOrIgnore(paths);
        DatabaseManager.getInstance().release();

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
