/*
 * Opens the version-1 database Sniffer_recent_tools.db and creates its single usage table the
 * first time it is created.
 */
package sniffer.recenttools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentToolsDbHelper extends SQLiteOpenHelper {
    public RecentToolsDbHelper(Context context) {
        super(context, "Sniffer_recent_tools.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert. tool_id has no unique
        // constraint; one row per tool depends on the DAO checking before it inserts.
        db.execSQL("CREATE TABLE IF NOT EXISTS sniffer_recent_tools_use" + String.format("(%s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER DEFAULT 0)", RecentToolsConstants.RECENT_TOOL_USER_ID, RecentToolsConstants.RECENT_TOOL_USER_TOOL_ID, RecentToolsConstants.RECENT_TOOL_USER_LAST_USE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws on a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
