/*
 * Keeps the process-wide list of table schemas, currently one CustomNodeTable. createTables sets
 * up each table on a given connection when the table switch is on.
 */
package app.behavior.storage;

import android.text.TextUtils;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.tmall.android.dai.internal.database.SqliteConnection;

import java.util.ArrayList;
import java.util.List;

import logging.VelsaRoErrorLogger;

public class TableManager {
    private static TableManager instance = null;
    List<TableSchema> tables;

    private TableManager() {
        tables = new ArrayList<TableSchema>();
        tables.add(new CustomNodeTable());
    }

    public static TableManager getInstance() {
        // The second null check under the class lock stops two concurrent first calls from each
        // building an instance.
        if (instance == null) {
            synchronized (TableManager.class) {
                if (instance == null) {
                    instance = new TableManager();
                }
            }
        }
        return instance;
    }

    /**
     * For each schema this runs create, then index, then trim, then the hook. Indexes need the
     * table to exist, and trimming needs the table. Empty statements are skipped.
     */
    public void createTables(SqliteConnection connection) {
        // When the switch is off nothing is created, so later reads and writes on these tables
        // depend on it being on.
        if (!BehaviXSwitch.TableSwitch.isEnabled()) {
            return;
        }
        if (connection == null) {
            return;
        }
        for (TableSchema table : tables) {
            if (table == null) {
                continue;
            }
            String createSql = table.createSql();
            String indexSql = table.indexSql();
            String trimSql = table.trimSql();
            try {
                if (!TextUtils.isEmpty(createSql)) {
                    connection.execute(createSql);
                }
                if (!TextUtils.isEmpty(indexSql)) {
                    connection.execute(indexSql);
                }
                if (!TextUtils.isEmpty(trimSql)) {
                    connection.execute(trimSql);
                }
                table.onTablesCreated(connection);
            } catch (Throwable e) {
                VelsaRoErrorLogger.logError("TableManager.createTables", null, null, e);
            }
        }
    }
}
