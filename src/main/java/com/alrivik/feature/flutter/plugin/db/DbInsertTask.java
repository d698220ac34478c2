/*
 * Runnable that writes a list of photo records into one table of a database named and versioned by
 * its fields, then passes the int result of insertOrUpdate to the callback if one is set. The
 * store comes from DatabaseManager.getStore for the write only.
 */
package com.alrivik.feature.flutter.plugin.db;

import android.os.SystemClock;

import java.util.List;

import photo.db.DatabaseManager;
import photo.db.PhotoDatabaseStore;

public final class DbInsertTask implements Runnable {
    public final String dbName, table;
    /**
     * Raw List passed unchanged to insertOrUpdate; insertPhotos fills it with PhotoData messages.
     */
    public final List photoDataList;
    public final int version;
    public final ResultCallback callback;

    public DbInsertTask(String dbName, int version, String table, List photoDataList, ResultCallback callback) {
        this.dbName = dbName;
        this.version = version;
        this.table = table;
        this.photoDataList = photoDataList;
        this.callback = callback;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        PhotoDatabaseStore store = (PhotoDatabaseStore) DatabaseManager.getInstance().getStore(dbName, version);
        int result;
        try {
            result = store.insertOrUpdate(table, photoDataList);
        } finally {
            // Released after the write, even if it throws, pairing with the getStore above.
            DatabaseManager.getInstance().release(dbName);
        }
        SystemClock.elapsedRealtime();

        if (callback != null) {
            // The int is boxed to Integer, the type InsertResultCallback casts it back to.
            callback.onResult(result);
        }
    }
}
