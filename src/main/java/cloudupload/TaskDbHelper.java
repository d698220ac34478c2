/*
 * Creates and opens the SQLite database behind TaskDao, with a single task table whose columns
 * match what TaskDao reads and writes.
 */
package cloudupload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class TaskDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "video_cloud_upload";
    /**
     * onUpgrade does nothing, so raising this number leaves the schema of an existing table
     * unchanged.
     */
    private static final int VERSION = 1;

    public TaskDbHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure while creating the table is swallowed rather than passed to the caller.
        try {
            String sql = "CREATE TABLE IF NOT EXISTS task("
                    + "id  INTEGER PRIMARY KEY,"
                    + "file_path TEXT,"
                    + "upload_path TEXT,"
                    + "m3u8 INTEGER DEFAULT 0,"
                    + "state INTEGER DEFAULT 0,"
                    + "visit_time INTEGER DEFAULT 0"
                    + ");";
            db.execSQL(sql);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
