/*
 * Opens the weberror.db SQLite database at schema version 1 and, when the file is first created,
 * builds the web error table from the WebErrorConstants names. SQLiteOpenHelper calls onCreate
 * only when the database does not exist yet, and calls onUpgrade when the stored version is lower
 * than DATABASE_VERSION.
 */
package app.weberror;

import static app.weberror.WebErrorConstants.COLUMN_NAME_ERROR_CODE;
import static app.weberror.WebErrorConstants.COLUMN_NAME_ERROR_MSG;
import static app.weberror.WebErrorConstants.COLUMN_NAME_ERROR_TIME;
import static app.weberror.WebErrorConstants.COLUMN_NAME_ID;
import static app.weberror.WebErrorConstants.COLUMN_NAME_ORIGIN_URL;
import static app.weberror.WebErrorConstants.COLUMN_NAME_URL;
import static app.weberror.WebErrorConstants.WEB_ERROR_RECORD_TABLE_NAME;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebErrorDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "weberror.db";
    private static final int DATABASE_VERSION = 1;

    public WebErrorDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id an alias for SQLite's rowid, so an insert that omits it
        // gets an id assigned. error_time defaults to 0, and the text columns have no default and
        // no NOT NULL constraint.
        String sql = "CREATE TABLE IF NOT EXISTS " +
                WEB_ERROR_RECORD_TABLE_NAME +
                String.format("(%s INTEGER PRIMARY KEY, " +
                                "%s VARCHAR, " +
                                "%s VARCHAR, " +
                                "%s INTEGER DEFAULT 0, " +
                                "%s VARCHAR, " +
                                "%s VARCHAR" +
                                ")",
                        COLUMN_NAME_ID,
                        COLUMN_NAME_URL,
                        COLUMN_NAME_ORIGIN_URL,
                        COLUMN_NAME_ERROR_TIME,
                        COLUMN_NAME_ERROR_CODE,
                        COLUMN_NAME_ERROR_MSG);
        db.execSQL(sql);
    }

    /**
     * The body is empty, so raising DATABASE_VERSION runs this method and leaves the existing
     * table and its rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
