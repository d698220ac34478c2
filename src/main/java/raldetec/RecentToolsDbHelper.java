/*
 * Creates the version 1 recent_tools.db database with one tools_use table, holding a row for each
 * tool's use count, timestamps and pin state.
 */
package raldetec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 最近使用的工具数据库管理
 */
public class RecentToolsDbHelper extends SQLiteOpenHelper {
    public RecentToolsDbHelper(Context context) {
        super(context, "recent_tools.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        String createTableSql = "CREATE TABLE IF NOT EXISTS tools_use" +
                String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TINYINT(1) DEFAULT 0, %s INTEGER DEFAULT 0)",
                        "id", "tool_id", "use_count", "first_use_time", "last_use_time", "pin_state", "pin_time");
        sQLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Left empty, so opening a file that has a higher stored version does not throw, which
     * SQLiteOpenHelper does by default on downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {

    }
}
