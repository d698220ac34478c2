package search.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the upload record database: table "records" holds one row per file to upload, table
 * "parts" the upload progress of each record's parts.
 */
public class FileUploadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "file_upload_records.db";
    private static final int DB_VERSION = 1;

    public FileUploadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS records ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "record_id TEXT, "
                + "session_id TEXT, "
                + "record_state INTEGER, "
                + "record_file_path TEXT, "
                + "record_file_uri TEXT, "
                + "record_file_md5 TEXT, "
                + "record_file_sha1 TEXT, "
                + "record_meta_info TEXT, "
                + "record_create_time INTEGER DEFAULT 0, "
                + "record_state_update_time INTEGER DEFAULT 0, "
                + "record_finish_time INTEGER DEFAULT 0, "
                + "record_upload_priority INTEGER DEFAULT 0, "
                + "scene TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS records_record_id ON records (record_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS records_session_id ON records (session_id)");
        db.execSQL("CREATE TABLE IF NOT EXISTS parts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "record_id TEXT, "
                + "patch_index INTEGER, "
                + "parts_count INTEGER, "
                + "sha1_ctx TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_record_id ON parts (record_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
