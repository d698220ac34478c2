/*
 * Wraps a single writable SQLiteDatabase for form data, shared as a singleton that InstanceHolder
 * creates on first getInstance call. The constructor opens the database through
 * FormDataOpenHelper; if that throws, it logs the message and leaves the handle null. Every
 * operation checks isDatabaseOpen() and, if the database is unavailable, returns 0 or null, or
 * does nothing, instead of throwing. Callers pair beginTransaction with commitTransaction, which
 * both marks success and ends the transaction.
 */
package form.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.context2.AppContextHolder;
import app.saveform.SaveFormLog;

public class FormDataDatabase {
    private SQLiteDatabase database;

    public static FormDataDatabase getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The Sentinel argument is never read, and the holder passes null.
     */
    FormDataDatabase(Sentinel sentinel) {
        try {
            this.database = new FormDataOpenHelper(AppContextHolder.getContext()).getWritableDatabase();
            SaveFormLog.log("FormDataDBHelper.init");
        } catch (Exception e) {
            SaveFormLog.log("FormDataDBHelper.init:" + e.getMessage());
        }
    }

    public long insert(String table, ContentValues values) {
        if (isDatabaseOpen()) {
            return this.database.insert(table, null, values);
        }
        // An unavailable database gives 0, while a failed insert on an open one gives
        // SQLiteDatabase's -1.
        return 0L;
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        if (isDatabaseOpen()) {
            return this.database.update(table, values, where, whereArgs);
        }
        return 0;
    }

    public int delete(String table, String where, String[] whereArgs) {
        if (isDatabaseOpen()) {
            return this.database.delete(table, where, whereArgs);
        }
        return 0;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (isDatabaseOpen()) {
            return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        // Callers must handle a null cursor when the database is unavailable.
        return null;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (isDatabaseOpen()) {
            return this.database.rawQuery(sql, selectionArgs);
        }
        return null;
    }

    public void beginTransaction() {
        if (isDatabaseOpen()) {
            this.database.beginTransaction();
        }
    }

    /**
     * No method here ends a transaction without marking it successful.
     */
    public void commitTransaction() {
        if (isDatabaseOpen()) {
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        }
    }

    public void clearSyncIds() {
        if (isDatabaseOpen()) {
            // Resets every non-zero sync_id to 0, leaving rows already at 0 alone.
            this.database.execSQL("UPDATE `form_data_table` SET `sync_id`=0 WHERE `sync_id` != 0");
        }
    }

    boolean isDatabaseOpen() {
        SQLiteDatabase sQLiteDatabase = this.database;
        return sQLiteDatabase != null && sQLiteDatabase.isOpen();
    }

    private static class InstanceHolder {
        /**
         * Built once when the holder class is first initialised, which happens on the first
         * getInstance call.
         */
        private static final FormDataDatabase instance = new FormDataDatabase(null);

        static FormDataDatabase getInstance() {
            return instance;
        }
    }
}
