/*
 * Wraps a writable SQLiteDatabase opened through DbOpenHelper and tolerates a null database. If
 * opening fails, the error is logged and the database stays null. Every method then checks isOpen
 * and either does nothing or returns null, so callers must handle null statements and cursors.
 */
package photo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.Nullable;

public class DatabaseWrapper {

    @Nullable
    private SQLiteDatabase database;

    DatabaseWrapper(Context context, String name, int version) {
        try {
            database = new DbOpenHelper(context, name, version).getWritableDatabase();
        } catch (Throwable e) {
            DbLogger.log("DatabaseWrapper.init error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Begins a transaction in EXCLUSIVE mode.
     *
     * @see android.database.sqlite.SQLiteDatabase#beginTransaction
     */
    void beginTransaction() {
        if (!isOpen()) {
            return;
        }
        //noinspection ConstantConditions
        database.beginTransaction();
    }

    void close() {
        if (!isOpen()) {
            return;
        }
        //noinspection ConstantConditions
        database.close();
    }

    SQLiteStatement compileStatement(String sql) {
        if (!isOpen()) {
            return null;
        }

        //noinspection ConstantConditions
        return database.compileStatement(sql);
    }

    /**
     * Marks the current transaction as successful and ends it.
     *
     * @see android.database.sqlite.SQLiteDatabase#setTransactionSuccessful()
     */
    void endTransaction() {
        // Always marks the transaction successful before ending it, so every transaction closed
        // here commits whatever ran inside it.
        if (!isOpen()) {
            return;
        }
        //noinspection ConstantConditions
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    boolean isOpen() {
        // False both when opening failed and after close.
        return database != null && database.isOpen();
    }

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        if (!isOpen()) {
            return null;
        }

        //noinspection ConstantConditions
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
