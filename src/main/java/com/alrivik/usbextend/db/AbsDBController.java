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
        } catch (Throwable th) {
            UsbLogger.log("UsbDatabase.init:" + th.getLocalizedMessage());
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
    public final Cursor query(String str, String[] strArr, String str2, String[] strArr2, String str3, String str4, String str5, String str6) {
        if (!isDatabaseOpen()) {
            return null;
        }
        return this.database.query(str, strArr, str2, strArr2, str3, str4, str5, str6);
    }
}
