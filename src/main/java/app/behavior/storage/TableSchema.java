/*
 * Contract for a stored table: SQL to create, index and trim it, plus a post-creation hook.
 */
package app.behavior.storage;

import com.tmall.android.dai.internal.database.SqliteConnection;

public interface TableSchema {
    public String createSql();
    public String indexSql();
    public String trimSql();
    public void onTablesCreated(SqliteConnection connection);
}
