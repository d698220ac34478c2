// Stand-in for the maker's on-device data SDK (not taken from any registry): a connection handing on to the platform's
// SQLiteDatabase. The last connection opened is the shared instance (getInstance() is null until one is opened).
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

    public Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    public Cursor query(String sql, String[] args) {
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
}
