/*
 * An SQLiteOpenHelper for the web video database at version 1, with one table holding an integer
 * id, a text URL key, a text encoded video info and an integer update time.
 */
package webvideo.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebVideoDbHelper extends SQLiteOpenHelper {
	//网页视频信息数据库版本号
    private final static int DB_VERSION = 1;
    private final static String DB_NAME = "web_video_info.db";

	public final static String TABLE_NAME = "web_video_info";

	public final static String COLUMN_KEY_ID = "id";
	public final static String COLUMN_KEY_HASH = "key";
	public final static String COLUMN_KEY_VIDEO_INFO = "video_info";
	public final static String COLUMN_KEY_UPDATE_TIME = "update_time";

	public WebVideoDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Builds CREATE TABLE IF NOT EXISTS web_video_info(id INTEGER PRIMARY KEY, key TEXT,
    	// video_info TEXT, update_time INTEGER DEFAULT 0). The key column has no unique
    	// constraint, so WebVideoInfoStore checks for an existing row before it inserts.
    	String sqlString = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ String.format("(%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0)",
						COLUMN_KEY_ID, COLUMN_KEY_HASH, COLUMN_KEY_VIDEO_INFO, COLUMN_KEY_UPDATE_TIME);

		db.execSQL(sqlString);
    }

    /**
     * Overriding onDowngrade replaces SQLiteOpenHelper's default of throwing on a lower version.
     * Both hooks leave the existing table as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
