// Stand-in for the maker's on-device data SDK (not taken from any registry): a connection handing on to the platform's
// SQLiteDatabase. The last connection opened is the shared instance (getInstance() is null until one is opened).
// Queries answer the SDK's own cursor type (org.tensorflow.contrib.tmall.sqlite.Cursor), read over the platform cursor.
package com.tmall.android.dai.internal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqliteConnection {
    private static volatile SqliteConnection instance;
    private final SQLiteDatabase database;

    public SqliteConnection(SQLiteDatabase database) {
        this.database = database;
        instance = this;
    }

    /** Opens (creating if needed) the database file with this name in the app's database directory. */
    public SqliteConnection(Context context, String name) {
        this(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
    }

    public static SqliteConnection getInstance() {
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execute(String sql) {
        database.execSQL(sql);
    }

    public org.tensorflow.contrib.tmall.sqlite.Cursor rawQuery(String sql, String[] args) {
        return new RowCursor(database.rawQuery(sql, args));
    }

    public org.tensorflow.contrib.tmall.sqlite.Cursor query(String sql, String[] args) {
        return rawQuery(sql, args);
    }

    /** Inserts a row; an empty null-column name counts as none. Returns the row id, -1 on failure. */
    public long insert2(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        String hack = nullColumnHack == null || nullColumnHack.isEmpty() ? null : nullColumnHack;
        return database.insertWithOnConflict(table, hack, values, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    /** The SDK cursor over a platform cursor. */
    private static final class RowCursor implements org.tensorflow.contrib.tmall.sqlite.Cursor {
        private final Cursor cursor;

        RowCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public void close() {
            cursor.close();
        }

        @Override
        public int getColumnCount() {
            return cursor.getColumnCount();
        }

        @Override
        public int getColumnIndex(String columnName) {
            return cursor.getColumnIndex(columnName);
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }

        @Override
        public float getFloat(int columnIndex) {
            return cursor.getFloat(columnIndex);
        }

        @Override
        public int getInt(int columnIndex) {
            return cursor.getInt(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            return cursor.getLong(columnIndex);
        }

        @Override
        public String getString(int columnIndex) {
            return cursor.getString(columnIndex);
        }

        @Override
        public boolean moveToNext() {
            return cursor.moveToNext();
        }
    }
}
