/*
 * Persists web video records in SQLite, one row per URL, through the single instance from
 * StoreHolder, which holds one writable database. addOrUpdate looks up the URL to choose between
 * update and insert, and deleteByKey removes rows by URL. queryWebVideoInfoItemList reads rows
 * newest first and decodes the Base64-encoded video info back into objects. Errors are logged and
 * swallowed, so a caller sees only a skipped write or a null result, never an exception.
 */
package webvideo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.prefs3.StoreConfig;
import app.brilavio.WebVideoInfo;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.List;

public class WebVideoInfoStore
{

    /**
     * The projection used by both queries, covering every column of the table.
     */
    private static final String[] COLUMNS = {
            WebVideoDbHelper.COLUMN_KEY_ID,
            WebVideoDbHelper.COLUMN_KEY_HASH,
            WebVideoDbHelper.COLUMN_KEY_VIDEO_INFO,
            WebVideoDbHelper.COLUMN_KEY_UPDATE_TIME
    };

    private final SQLiteDatabase database;

    /**
     * Opens the writable database during construction, so the first getInstance call creates or
     * opens the database file on the calling thread.
     */
    WebVideoInfoStore(StoreConfig config) {
        database = new WebVideoDbHelper(AppContextHolder.getContext())
                .getWritableDatabase();
    }

    public void addOrUpdate(WebVideoRecord record) {
        if (record == null || TextUtils.isEmpty(record.getUrl())) return;

        try
        {
            // The lookup and the write are separate statements. If the lookup fails it returns
            // false, which leads to an insert.
            boolean isExist = isWebVideoItemExist(record.getUrl());
            ContentValues values = new ContentValues();

            values.put(WebVideoDbHelper.COLUMN_KEY_HASH, record.getUrl());

            WebVideoInfo videoInfo = record.getVideoInfo();
            // A missing or empty encoding leaves the info column out of values, so an update keeps
            // the previously stored info and an insert stores null.
            if (videoInfo != null) {
                String videoInfoString = videoInfo.toEncodedBase64();
                if (!TextUtils.isEmpty(videoInfoString)) {
                    values.put(WebVideoDbHelper.COLUMN_KEY_VIDEO_INFO, videoInfoString);
                }
            }

            // A non-positive update time is replaced by the current time. For example, 0 becomes
            // System.currentTimeMillis(), so new rows sort by a real timestamp.
            values.put(WebVideoDbHelper.COLUMN_KEY_UPDATE_TIME, record.getUpdateTime() > 0 ?
                    record.getUpdateTime() : System.currentTimeMillis());

            // The update applies to every row whose key equals this URL.
            if (isExist) {
                database.update(WebVideoDbHelper.TABLE_NAME, values, WebVideoDbHelper.COLUMN_KEY_HASH + "=?",
                        new String[] { record.getUrl() });
            } else {
                database.insert(WebVideoDbHelper.TABLE_NAME, null, values);
            }
        }
        catch (Exception e)
        {
            ULog.e("WebVideoInfoDao", "addOrUpdate error", e);
        }
    }

    public void deleteByKey(String key)
    {
        // Null or empty keys are ignored without touching the database.
        if (TextUtils.isEmpty(key))
            return;

        try
        {
            database.delete(WebVideoDbHelper.TABLE_NAME, WebVideoDbHelper.COLUMN_KEY_HASH + "=?", new String[] { key });
        }
        catch (Exception e)
        {
            ULog.e("WebVideoInfoDao", "delete error", e);
        }
    }

    public boolean isWebVideoItemExist(String hashKey) {
        Cursor cursor = null;
        try {
            cursor = database.query(WebVideoDbHelper.TABLE_NAME, COLUMNS, WebVideoDbHelper.COLUMN_KEY_HASH + "=?",
                    new String[] { hashKey }, null, null, null);
            // Any matching row counts as existing. A null cursor or a query error gives false, and
            // the cursor is closed in every case.
            boolean isExist = cursor != null && cursor.getCount() != 0;
            return isExist;
        } catch (Throwable e) {
            ULog.e("WebVideoInfoDao", "invoke isWebVideoItemExist error", e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public List<WebVideoRecord> queryWebVideoInfoItemList(int limit) {
        Cursor result = null;
        // A null limit string adds no LIMIT clause, so a limit of 0 or below returns every row.
        String limitString = null;
        if (limit > 0) {
            limitString = String.valueOf(limit);
        }

        try {
            result = database.query(WebVideoDbHelper.TABLE_NAME, COLUMNS, null,
                    null, null, null, WebVideoDbHelper.COLUMN_KEY_UPDATE_TIME + " DESC", limitString);
            // No rows gives null rather than an empty list, so callers must check for null.
            if (result == null || result.getCount() == 0) return null;

            List<WebVideoRecord> queryResult = new ArrayList<>();
            while (result.moveToNext()) {
                WebVideoRecord item = new WebVideoRecord();
                item.setId(result.getInt(result.getColumnIndex(WebVideoDbHelper.COLUMN_KEY_ID)));
                item.setUrl(result.getString(result.getColumnIndex(WebVideoDbHelper.COLUMN_KEY_HASH)));
                item.setUpdateTime(result.getLong(result.getColumnIndex(WebVideoDbHelper.COLUMN_KEY_UPDATE_TIME)));

                String videoInfoString = result.getString(result.getColumnIndex(WebVideoDbHelper.COLUMN_KEY_VIDEO_INFO));
                if (!TextUtils.isEmpty(videoInfoString)) {
                    // A row whose info fails to decode or parse is still returned, just without
                    // video info.
                    try {
                        WebVideoInfo info = WebVideoInfo.PARSER.fromJsonString(WebVideoInfo.PARSER.decodeBase64(videoInfoString));
                        item.setVideoInfo(info);
                    } catch (Exception e) {
                    }
                }

                queryResult.add(item);
            }
            return queryResult;
        } catch (Throwable e) {
            ULog.e("WebVideoInfoDao", "queryWebVideoInfoItemList error", e);
        } finally {
            if(result != null) {
                result.close();
            }
        }

        return null;
    }

    static class StoreHolder {
        /**
         * The store is built when StoreHolder is first initialized, which the JVM does once, on
         * the first getInstance call.
         */
        private static final WebVideoInfoStore instance =
                new WebVideoInfoStore(null);

        static WebVideoInfoStore getInstance() {
            return instance;
        }
    }
}
