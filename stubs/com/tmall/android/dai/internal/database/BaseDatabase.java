// Stand-in for the maker's on-device data SDK (not taken from any registry): table operations over the shared
// SqliteConnection (nothing happens while no connection is open).
package com.tmall.android.dai.internal.database;

public class BaseDatabase {
    protected SqliteConnection getConnection() {
        return SqliteConnection.getInstance();
    }

    /** Deletes matching rows; the where clause takes its values as parameters. */
    public int delete(String table, String whereClause, String[] whereArgs) {
        SqliteConnection connection = getConnection();
        return connection == null ? 0 : connection.delete(table, whereClause, whereArgs);
    }
}
