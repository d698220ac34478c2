// Stand-in for the maker's on-device data SDK (not taken from any registry): the SDK's database. It opens its file
// (dai.db) with the context DaiConfig was given when no connection is open yet.
package com.tmall.android.dai.internal.database;

import android.content.ContentValues;
import android.content.Context;

import com.tmall.android.dai.internal.config.DaiConfig;

public class DaiDatabase extends BaseDatabase {
    public static final String FILE_NAME = "dai.db";

    private static final DaiDatabase INSTANCE = new DaiDatabase();

    public static DaiDatabase getInstance() {
        return INSTANCE;
    }

    @Override
    protected SqliteConnection getConnection() {
        SqliteConnection connection = SqliteConnection.getInstance();
        if (connection == null) {
            synchronized (DaiDatabase.class) {
                connection = SqliteConnection.getInstance();
                Context context = DaiConfig.getInstance().getContext();
                if (connection == null && context != null) {
                    connection = new SqliteConnection(context, FILE_NAME);
                }
            }
        }
        return connection;
    }

    /** Inserts a row; returns its id, -1 on failure or with no database. */
    public long insert(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        SqliteConnection connection = getConnection();
        return connection == null ? -1L : connection.insert2(table, nullColumnHack, values, conflictAlgorithm);
    }

    /** Updates matching rows (values taken as parameters); returns how many, 0 with no database. */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        SqliteConnection connection = getConnection();
        return connection == null ? 0
                : connection.getDatabase().updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    /** The rows a query finds, or null with no database. */
    public org.tensorflow.contrib.tmall.sqlite.Cursor rawQuery(String sql, String[] args) {
        SqliteConnection connection = getConnection();
        return connection == null ? null : connection.rawQuery(sql, args);
    }
}
