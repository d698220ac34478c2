/*
 * Reads and writes the web_error SQLite table of pages that failed to load, matched by url or
 * origin_url. The singleton opens a writable database in its constructor and posts a purge of rows
 * older than three days, so the purge happens once per process. saveOrUpdate looks up an existing
 * row through queryExisting and updates it by id, or inserts a new one. getAll returns every row
 * and deleteByUrl removes rows matching a URL in either column. Each of these swallows its
 * exceptions, so failures show only as a null result or a write that did not happen.
 */
package com.alrivik.feature.webwindow.error.record;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.context2.AppContextHolder;

import com.ucweb.common.util.thread.ThreadManager;

import app.weberror.WebErrorDbHelper;
import app.weberror.WebErrorRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录网页打开失败信息的Dao类
 */
public class WebErrorRecordDao {

    /**
     * Limits queries to these six columns; each is then read by name, so their order does not
     * matter.
     */
    private static final String[] COLUMNS = new String[] {
            "id",
            "url",
            "origin_url",
            "error_time",
            "error_code",
            "error_msg"
    };

    private static class InstanceHolder {
        static WebErrorRecordDao INSTANCE = new WebErrorRecordDao();
    }

    private final SQLiteDatabase database;

    private WebErrorRecordDao() {
        WebErrorDbHelper openHelper = new WebErrorDbHelper(AppContextHolder.getAppContext());
        // Opens or creates the database on whichever thread first calls getInstance.
        database = openHelper.getWritableDatabase();
        // Posted rather than run inline, so the constructor does not wait; a getAll made right
        // after construction may still see rows past the limit.
        ThreadManager.post(0, () -> {
            // 3*24*60*60*1000
            long limit = System.currentTimeMillis() - 259200000L;
            //删除超过3天的记录
            database.delete("web_error", "error_time<?", new String[]{String.valueOf(limit)});
        });
    }

    public static WebErrorRecordDao getInstance() {
        return WebErrorRecordDao.InstanceHolder.INSTANCE;
    }

    public void deleteByUrl(String url) {
        try {
            // One URL is bound twice so it is compared with both columns; errors are ignored and
            // the call simply deletes nothing.
            database.delete("web_error", "url=? or origin_url=?", new String[]{url, url});
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns null, not an empty list, when the table has no rows or any read fails; a partly
     * built list is dropped on error.
     */
    public List<WebErrorRecord> getAll() {
        List<WebErrorRecord> list = null;
        Cursor cursor = null;
        try {
            cursor = database.query("web_error", COLUMNS, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    WebErrorRecord info = new WebErrorRecord();
                    info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    info.setOriginUrl(cursor.getString(cursor.getColumnIndex("origin_url")));
                    info.setErrorTime(cursor.getLong(cursor.getColumnIndex("error_time")));
                    info.setErrorCode(cursor.getString(cursor.getColumnIndex("error_code")));
                    info.setErrorMsg(cursor.getString(cursor.getColumnIndex("error_msg")));
                    list.add(info);
                }
            }
        } catch (Throwable e) {
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Writes all five columns, so an update replaces the old url or origin_url even with null; any
     * exception leaves the table unchanged.
     */
    public void saveOrUpdate(WebErrorRecord info) {
        try {
            WebErrorRecord oldInfo = queryExisting(info);
            ContentValues values = new ContentValues();
            values.put("url", info.getUrl());
            values.put("origin_url", info.getOriginUrl());
            values.put("error_time", info.getErrorTime());
            values.put("error_code", info.getErrorCode());
            values.put("error_msg", info.getErrorMsg());
            if (oldInfo == null) {
                database.insert("web_error", null, values);
            } else {
                database.update("web_error", values, "id=?", new String[]{String.valueOf(oldInfo.getId())});
            }
        } catch (Exception e) {
        }
    }

    private WebErrorRecord queryExisting(WebErrorRecord info) {
        WebErrorRecord record = null;
        Cursor cursor = null;
        try {
            String url = info.getUrl();
            String originUrl = info.getOriginUrl();
            // Example: saving url A with origin B matches a row whose url is A or whose origin_url
            // is B, but not a row stored as url B, origin A.
            String selection = url == null ? "origin_url=?" : (originUrl == null ? "url=?" : "url=? or origin_url=?");
            String[] args = url == null ? new String[]{originUrl} : (originUrl == null ? new String[]{url} : new String[]{url, originUrl});
            cursor = database.query("web_error", COLUMNS, selection, args, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                // Only the first row the cursor returns is used, so when several rows match, only
                // that one gets updated.
                if (cursor.moveToNext()) {
                    record = new WebErrorRecord();
                    record.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    record.setOriginUrl(cursor.getString(cursor.getColumnIndex("origin_url")));
                    record.setErrorTime(cursor.getLong(cursor.getColumnIndex("error_time")));
                    record.setErrorCode(cursor.getString(cursor.getColumnIndex("error_code")));
                    record.setErrorMsg(cursor.getString(cursor.getColumnIndex("error_msg")));
                }
            }
        } catch (Throwable e) {
            // Any failure counts as no match, so saveOrUpdate then inserts a new row.
            record = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

}
