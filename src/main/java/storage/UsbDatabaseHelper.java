package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the USB extend database with a single table file_information, holding one row per file
 * of an attached device (the columns FileInfoDBController reads).
 */
public class UsbDatabaseHelper extends SQLiteOpenHelper {
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS file_information"
            + "(file_id TEXT PRIMARY KEY, file_name TEXT, file_path TEXT, file_size INTEGER DEFAULT 0, file_type TEXT, "
            + "file_date_modified INTEGER DEFAULT 0, device_id TEXT, device_protocol TEXT)";

    public UsbDatabaseHelper(Context context) {
        super(context, "usb_extend.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
