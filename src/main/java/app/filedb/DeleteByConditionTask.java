/*
 * Background Runnable that opens the shared database, counts the rows matching a where clause and
 * its arguments, releases the database, and passes that count to an optional callback.
 */
package app.filedb;

import android.os.SystemClock;

public final class DeleteByConditionTask implements Runnable {
    /**
     * Holds the where clause passed in as `where`, not a file path.
     */
    public final String path;
    public final String[] args;
    public final FileQueries.ResultCallback callback;

    public DeleteByConditionTask(String where, String[] whereArgs, FileQueries.ResultCallback callback) {
        this.path = where;
        this.args = whereArgs;
        this.callback = callback;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        int result = ((FileDatabase) DatabaseManager.getInstance().acquire()).getCount(path, args);
        DatabaseManager.getInstance().release();

        if (callback != null) {
            // Runs after release, on the thread that ran this task.
            callback.onResult(result);
        }
    }
}
