/*
 * Guards an SQLiteDatabase opened through FileDbHelper. Each method first checks isOpen and, when
 * the database never opened or is closed, returns 0 or null or does nothing instead of calling
 * through. Callers must therefore handle null cursors and statements. beginTransaction must be
 * paired with commitTransaction.
 */
package app.filedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SafeDatabase {
    private SQLiteDatabase database = null;

    SafeDatabase(Context context) {
        try {
            // Opening here runs FileDbHelper's onCreate or onUpgrade. Any failure leaves database
            // null, which makes every method a no-op.
            database = new FileDbHelper(context).getWritableDatabase();
        } catch (Throwable e) {
            e.getLocalizedMessage();
        }
    }

    void beginTransaction() {
        if (!isOpen()) {
            return;
        }
        database.beginTransaction();
    }

    void close() {
        if (!isOpen()) {
            return;
        }
        database.close();
    }

    SQLiteStatement compileStatement(String sql) {
        if (!isOpen()) {
            // Returns null both before the database opens and after close, so callers must check
            // it.
            return null;
        }
        return database.compileStatement(sql);
    }

    int delete(String table, String where, String[] whereArgs) {
        if (!isOpen()) {
            return 0;
        }
        return database.delete(table, where, whereArgs);
    }

    void commitTransaction() {
        if (!isOpen()) {
            return;
        }
        // Marks the transaction successful and ends it in one call, so its changes are committed.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    int execAndCountChanges(String sql, String[] whereArgs) {
        int result = 0;
        if (!isOpen()) {
            return 0;
        }
        try {
            // whereArgs are bound to the ? placeholders in sql.
            database.execSQL(sql, whereArgs);
            // The cursor is closed once the count is read.
            Cursor cursor = database.rawQuery("SELECT changes()", null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure in running the SQL or reading the count reports 0 changed rows.
            result = 0;
        }

        return result;
    }

    boolean isOpen() {
        return database != null && database.isOpen();
    }

    Cursor query(String table, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy, String limit) {
        if (!isOpen()) {
            return null;
        }
        return database.query(table, columns, where, whereArgs, groupBy, having, orderBy, limit);
    }

    int update(String table, ContentValues values, String where, String[] whereArgs) {
        if (!isOpen()) {
            return 0;
        }
        return database.update(table, values, where, whereArgs);
    }
}
