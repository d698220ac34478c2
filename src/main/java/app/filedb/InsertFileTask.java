/*
 * Background Runnable that inserts one FileRecord by wrapping it in a one-element list for
 * insertOrIgnore. It then releases the database and passes that call's result to an optional
 * callback.
 */
package app.filedb;

import android.os.SystemClock;

import java.util.Collections;

public final class InsertFileTask implements Runnable {
    public final FileRecord fileInfo;
    public final FileQueries.ResultCallback callback;

    public InsertFileTask(FileRecord fileRecord, FileQueries.ResultCallback callback) {
        this.fileInfo = fileRecord;
        this.callback = callback;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        FileStore dao = DatabaseManager.getInstance().acquire();
        // The singleton list is immutable, so insertOrIgnore only reads it.
        int result = ((FileDatabase) dao).insertOrIgnore(Collections.singletonList(fileInfo));
        DatabaseManager.getInstance().release();

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
