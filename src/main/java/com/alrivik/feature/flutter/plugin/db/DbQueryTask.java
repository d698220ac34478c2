/*
 * Runnable that runs one query on a table of a database named and versioned by its fields and
 * passes the rows, a list of string-keyed maps, to the callback if one is set. The store is
 * borrowed from DatabaseManager.getStore only for the query call, and the filter, grouping, order
 * and limit strings go through unchanged.
 */
package com.alrivik.feature.flutter.plugin.db;

import android.os.SystemClock;

import java.util.List;
import java.util.Map;

import photo.db.DatabaseManager;
import photo.db.PhotoDatabaseStore;

public final class DbQueryTask implements Runnable {
    public final String dbName, table, selection, groupBy, orderBy, limit;
    /**
     * Null arrays stand for no projection or no selection arguments; queryPhotos turns an empty
     * list into null rather than a zero-length array.
     */
    public final String[] projection, selectionArgs;
    public final int version;
    public final ResultCallback callback;

    public DbQueryTask(String dbName, int version, String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit, ResultCallback callback) {
        this.dbName = dbName;
        this.version = version;
        this.table = table;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.orderBy = orderBy;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String table = this.table, selection = this.selection, groupBy = this.groupBy, orderBy = this.orderBy, limit = this.limit;
        final String[] projection = this.projection, selectionArgs = this.selectionArgs;

        SystemClock.elapsedRealtime();
        final Object store = DatabaseManager.getInstance().getStore(dbName, version);
        List<Map<String, Object>> data;
        try {
            data = ((PhotoDatabaseStore) store).query(table, projection, selection, selectionArgs, groupBy, orderBy, limit);
        } finally {
            // The store is released right after the query, even if it throws; each getStore here
            // is paired with exactly one release.
            DatabaseManager.getInstance().release(dbName);
        }
        SystemClock.elapsedRealtime();

        if (callback != null) {
            // QueryResultCallback clears this list after encoding it, so nothing should keep a
            // reference to it past onResult.
            callback.onResult(data);
        }
    }
}
