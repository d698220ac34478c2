package video.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the video history database and creates its video_history table with the columns
 * CacheManagerHolder reads and writes (playable and savable hold "true"/"false").
 */
public class VideoHistoryDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "video_history.db";

    public VideoHistoryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS video_history ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "video_type INTEGER DEFAULT 0, "
                + "page_url TEXT, "
                + "video_uri TEXT, "
                + "title TEXT, "
                + "current_pos INTEGER DEFAULT 0, "
                + "duration INTEGER DEFAULT 0, "
                + "visit_time INTEGER DEFAULT 0, "
                + "quality TEXT, "
                + "bt TEXT, "
                + "fid TEXT, "
                + "playable TEXT, "
                + "sync_id INTEGER DEFAULT 0, "
                + "savable TEXT, "
                + "referer TEXT, "
                + "host_key TEXT, "
                + "ep_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
