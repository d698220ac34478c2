/*
 * Defines the history table's schema and column-name constants and opens the SQLite database in
 * the app context; HistoryStore reads and writes through it and builds its queries from these
 * constants.
 */
package app.weltanix;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.context2.AppContextHolder;
import app.context2.Logger2;

public class HistoryOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "camera_history";

    public static final String TABLE = "camera_history";

    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String RESULT_URL = "result_url";
    public static final String IMAGE_URL = "image_url";
    public static final String IMAGE_INFO = "image_info";
    public static final String CREATE_TIME = "create_time";
    public static final String TYPE = "type";

    public static final String EXT_1 = "ext_1";
    public static final String EXT_2 = "ext_2";
    public static final String EXT_3 = "ext_3";

    /**
     * Columns read by queryItems; EXT_2 and EXT_3 are left out, so queries do not return them.
     */
    public static final String[] columns;

    static {
        columns = new String[]{ID, TITLE, CONTENT, RESULT_URL, IMAGE_URL, IMAGE_INFO, CREATE_TIME, TYPE, EXT_1};
    }

    /**
     * Schema version 1 with an empty onUpgrade, so a version change would leave the existing table
     * as it is.
     */
    HistoryOpenHelper() {
        super(AppContextHolder.getContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS leaves an existing table untouched, and a failure is logged and swallowed
        // rather than passed back to the opener.
        try {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(" +
                    ID + " " + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    TITLE + " TEXT," +
                    CONTENT + " TEXT," +
                    RESULT_URL + " TEXT," +
                    IMAGE_URL + " TEXT," +
                    IMAGE_INFO + " TEXT," +
                    TYPE + " TEXT," +
                    CREATE_TIME + " INTEGER," +
                    EXT_1 + " TEXT," +
                    EXT_2 + " TEXT," +
                    EXT_3 + " TEXText_4 TEXT" +
                    ");");
        } catch (Throwable e) {
            Logger2.error("", e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
