/*
 * Background Runnable that deletes the row for one file path through the shared database. It
 * releases the database and then reports the value returned by deleteByPath to an optional
 * callback.
 */
package app.filedb;

import android.os.SystemClock;

public final class DeleteFileByPathTask implements Runnable {
    public final String path;
    public final FileQueries.ResultCallback callback;

    public DeleteFileByPathTask(String path, FileQueries.ResultCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        int result = ((FileDatabase) DatabaseManager.getInstance().acquire()).deleteByPath(path);
        DatabaseManager.getInstance().release();

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
