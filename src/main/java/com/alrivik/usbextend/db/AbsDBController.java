package com.alrivik.usbextend.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrivik.usbextend.UsbLogger;

import storage.UsbDatabaseHelper;

public abstract class AbsDBController {
    private SQLiteDatabase database;

    public static enum InsertType {
        insert,
        insertOrUpdate,
        insertOrIgnore
    }

    /**
     * Open failures are logged and swallowed, leaving database null; isDatabaseOpen then reports
     * false and queries return null.
     */
    public AbsDBController(Context context) {
        try {
            this.database = new UsbDatabaseHelper(context).getWritableDatabase();
        } catch (Throwable openError) {
            UsbLogger.log("UsbDatabase.init:" + openError.getLocalizedMessage());
        }
    }

    protected final void closeDatabase() {
        if (isDatabaseOpen()) {
            this.database.close();
        }
    }

    public final boolean isDatabaseOpen() {
        SQLiteDatabase sQLiteDatabase = this.database;
        return sQLiteDatabase != null && sQLiteDatabase.isOpen();
    }

    /**
     * Returns null, not an empty cursor, when the database did not open or was closed.
     */
    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (!isDatabaseOpen()) {
            return null;
        }
        return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
