package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The OAID store: one table "table_oaid" (_id, oaid) holding at most the one row that
 * com.uc.sdk.oaid.db.OAIDDataBaseManager writes under _id 0.
 */
public class OaidDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "oaid.db";
    private static final int DB_VERSION = 1;

    public OaidDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_oaid (_id INTEGER PRIMARY KEY, oaid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
