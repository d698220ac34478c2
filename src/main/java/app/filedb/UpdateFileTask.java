/*
 * Background Runnable that writes one FileRecord through updateFileInfo on the shared database,
 * releases it, and passes the returned value to an optional callback.
 */
package app.filedb;

import android.os.SystemClock;

public final class UpdateFileTask implements Runnable {
    public final FileRecord fileInfo;
    public final FileQueries.ResultCallback callback;

    public UpdateFileTask(FileRecord fileInfo, FileQueries.ResultCallback callback) {
        this.fileInfo = fileInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        int result = ((FileDatabase) DatabaseManager.getInstance().acquire()).updateFileInfo(fileInfo);
        DatabaseManager.getInstance().release();

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
