package transfer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltatix.net.model.Progress;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;

/**
 * The download store: one row per download task (its Progress), keyed by the task tag, so tasks
 * and their state outlive the process. DownloadManager reads it at start-up; DownloadTask.save()
 * writes a task's row.
 */
public class ConditionResult extends SQLiteOpenHelper {

    private static final String DB_NAME = "download_progress.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download";

    private static volatile ConditionResult sInstance;

    public static ConditionResult getInstance() {
        if (sInstance == null) {
            synchronized (ConditionResult.class) {
                if (sInstance == null) {
                    sInstance = new ConditionResult(AppContextHolder.getContext());
                }
            }
        }
        return sInstance;
    }

    private ConditionResult(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (tag TEXT PRIMARY KEY, folder TEXT, fileName TEXT, "
                + "totalSize INTEGER, currentSize INTEGER, status INTEGER, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The rows matching the query, as in SQLiteDatabase.query; never null. */
    public List<Progress> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                String having, String orderBy, String limit) {
        List<Progress> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                Progress progress = new Progress();
                progress.tag = getString(cursor, "tag");
                progress.folder = getString(cursor, "folder");
                progress.fileName = getString(cursor, "fileName");
                progress.totalSize = getLong(cursor, "totalSize", -1);
                progress.currentSize = getLong(cursor, "currentSize", 0);
                progress.status = (int) getLong(cursor, "status", 0);
                progress.date = getLong(cursor, "date", progress.date);
                result.add(progress);
            }
        } catch (Exception e) {
            // an unreadable store reads as empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Writes each row, replacing the stored row of the same tag. */
    public void replace(List<Progress> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Progress progress : list) {
                db.replace(TABLE, null, toValues(progress));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void replace(Progress progress) {
        if (progress != null && progress.tag != null) {
            getWritableDatabase().replace(TABLE, null, toValues(progress));
        }
    }

    private static ContentValues toValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("folder", progress.folder);
        values.put("fileName", progress.fileName);
        values.put("totalSize", progress.totalSize);
        values.put("currentSize", progress.currentSize);
        values.put("status", progress.status);
        values.put("date", progress.date);
        return values;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column, long fallback) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? fallback : cursor.getLong(index);
    }
}
