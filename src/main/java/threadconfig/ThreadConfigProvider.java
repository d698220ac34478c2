package threadconfig;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.context2.AppContextHolder;

/**
 * Holds the download thread settings as rows of (id, thread_num), so the download process can read what the
 * settings screens write: id 1 thread count, 2 flush interval, 4 WiFi-only (1/0). Callers insert a row and then
 * update it by id; an insert of an existing id is ignored. Registered in the manifest under {@link #AUTHORITY}.
 */
public class ThreadConfigProvider extends ContentProvider {

    public static final String AUTHORITY = "com.bririlin.browser.threadconfig";
    public static final String CONTENT_URI = "content://" + AUTHORITY + "/thread_config";

    private static final String DB_NAME = "thread_config.db";
    private static final String TABLE = "thread_config";

    private static volatile Context sContext;

    private SQLiteOpenHelper helper;

    /** The application context, taken from the provider once it is created. */
    public static Context getAppContext() {
        Context ctx = sContext;
        return ctx != null ? ctx : AppContextHolder.getContext();
    }

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }
        sContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        helper = new SQLiteOpenHelper(ctx, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY, thread_num TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        if (row < 0) {
            return null;
        }
        notifyChange(uri);
        return Uri.withAppendedPath(uri, String.valueOf(row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        Context ctx = getContext();
        if (ctx != null) {
            ctx.getContentResolver().notifyChange(uri, null);
        }
    }
}
