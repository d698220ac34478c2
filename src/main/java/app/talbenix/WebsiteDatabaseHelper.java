/*
 * Opens recent_website.db at schema version 1 and creates the two visit tables the first time the
 * file is made. The upgrade and downgrade hooks are empty overrides, so a version change leaves
 * the tables as they are and a downgrade does not throw the base class's default exception.
 */
package app.talbenix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebsiteDatabaseHelper extends SQLiteOpenHelper {

    public WebsiteDatabaseHelper(Context context) {
        super(context, "recent_website.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is an INTEGER PRIMARY KEY, so SQLite fills it when an insert leaves it
        // out. host has no unique constraint, so one row per host depends on TalbeNixDao looking
        // up the host before it inserts.
        db.execSQL("CREATE TABLE IF NOT EXISTS website_visit" + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s VARCHAR, %s VARCHAR)", new Object[]{"id", "host", "visit_count", "first_visit_time", "last_visit_time", "last_visit_url", "last_visit_title"}));
        // date holds the local-midnight milliseconds that TalbeNixDao computes.
        db.execSQL("CREATE TABLE IF NOT EXISTS website_day_visit" + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0)", new Object[]{"id", "host", "date", "visit_count"}));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
