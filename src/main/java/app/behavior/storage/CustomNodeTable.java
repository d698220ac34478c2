/*
 * Schema for the dc_userBehavior_custom_node SQLite table of custom user-behavior events. It
 * supplies the create statement, four composite indexes and a trim statement that TableManager
 * runs in that order. The trim caps the row count and age using limits read from VelsaRoSpConfig.
 */
package app.behavior.storage;

import com.tmall.android.dai.internal.database.SqliteConnection;

import config.VelsaRoSpConfig;

public class CustomNodeTable implements TableSchema {

    @Override
    public String createSql() {
        // IF NOT EXISTS lets this run on every start without error once the table exists. The
        // AUTOINCREMENT seqId is what the trim statement counts rows by.
        return "CREATE TABLE IF NOT EXISTS dc_userBehavior_custom_node(seqId INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sessionId VARCHAR,"
                + "bizId VARCHAR, "
                + "scene VARCHAR,"
                + "createTime TimeStamp DEFAULT CURRENT_TIMESTAMP,"
                + "updateTime TimeStamp DEFAULT CURRENT_TIMESTAMP,"
                + "userId VARCHAR,"

                + "actionType VARCHAR,"
                + "actionName VARCHAR,"
                + "actionDuration INTEGER,"
                + "actionArgs VARCHAR,"
                + "bizArgs VARCHAR,"

                + "isFirstEnter INTEGER,"
                + "fromScene VARCHAR,"
                + "toScene VARCHAR,"
                + "reserve1 VARCHAR,"
                + "reserve2 VARCHAR,"
                + "periodSessionId VARCHAR,"

                + "bizArg1 VARCHAR,"
                + "bizArg2 VARCHAR,"
                + "bizArg3 VARCHAR,"
                + "bizArg4 VARCHAR,"
                + "bizArg5 VARCHAR,"
                + "bizArg6 VARCHAR,"
                + "bizArg7 VARCHAR,"
                + "bizArg8 VARCHAR,"
                + "bizArg9 VARCHAR,"
                + "bizArg10 VARCHAR,"

                + "bizArgKVS VARCHAR,"

                + "dc_create_time INTEGER);";
    }

    @Override
    public String indexSql() {
        // Each index pairs scene or sessionId with a lookup column. The four statements are joined
        // into one string separated by semicolons.
        return "CREATE INDEX IF NOT EXISTS CustomNodeSsidActionNameIdx ON dc_userBehavior_custom_node (sessionId, actionName);"
                + "CREATE INDEX IF NOT EXISTS CustomNodeSceneActionNameIdx ON dc_userBehavior_custom_node (scene, actionName);"
                + "CREATE INDEX IF NOT EXISTS CustomNodeSceneBizArg1Idx ON dc_userBehavior_custom_node (scene, bizArg1);"
                + "CREATE INDEX IF NOT EXISTS CustomNodeSceneBizArg2Idx ON dc_userBehavior_custom_node (scene, bizArg2);";
    }

    @Override
    public String trimSql() {
        // Both limits are looked up by this table's name, with 1000 and 30 passed alongside, and
        // are concatenated directly into the SQL text.
        int len = VelsaRoSpConfig.getInstance().getMaxCount("dc_userBehavior_custom_node", 1000);
        int day = VelsaRoSpConfig.getInstance().getMaxDays("dc_userBehavior_custom_node", 30);
        // Keeps about the newest len seqIds, e.g. a max of 5000 with len 1000 deletes seqId below
        // 4000. Rows older than day days are deleted too. The age test compares text createTime
        // (such as the CURRENT_TIMESTAMP default) as a date, and numeric createTime as epoch milliseconds.
        return "DELETE FROM dc_userBehavior_custom_node"
                + " WHERE seqId < ( SELECT MAX(seqId) FROM dc_userBehavior_custom_node) - "
                + len + " OR (CASE WHEN typeof(createTime) = 'text'"
                + " THEN julianday(createTime) < julianday('now','-" + day + " days')"
                + " ELSE createTime < strftime('%s','now','-" + day + " days')*1000 END);";
    }

    /**
     * No extra work is needed after creation. TableManager still calls this after running the
     * three statements.
     */
    @Override
    public void onTablesCreated(SqliteConnection connection) {

    }
}
