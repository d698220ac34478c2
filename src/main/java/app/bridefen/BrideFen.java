/*
 * Keeps one visit record per bundle name in the SQLite table ucache_visit, behind a lazily built
 * singleton. The constructor posts a task that deletes records older than the configured number of
 * days. hasRecordFor tests whether a bundle has a row. saveRecord upserts: it looks the bundle up
 * with queryRecord, then updates that row by id or inserts a new one. Database errors are
 * swallowed, so lookups report false or null and failed saves leave the table unchanged.
 */
package app.bridefen;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.cache2.VisitDatabaseHelper;

import bandwidth.BandwidthManager;

public class BrideFen {
    /**
     * queryRecord reads each of these back by name, so they must match the table's columns.
     */
    private static final String[] columns = {
            "id",
            "page_url",
            "bundle_name",
            "visit_time",
    };

    /**
     * Opened when the singleton is built, on the first getInstance call; the writable handle also
     * serves reads.
     */
    private final SQLiteDatabase database = VisitDatabaseHelper.getInstance(AppContextHolder.getContext()).getWritableDatabase();

    private BrideFen() {
        // 清理过期数据
        ThreadManager.post(0, () -> {
            // The cutoff is now minus the configured days in milliseconds, with the last step
            // multiplied in long. With 7 days it is now minus 604,800,000, and rows strictly older
            // than that are deleted.
            long startTime = System.currentTimeMillis() - BandwidthManager.getVisitRecordMaxDay() * 24 * 60 * 60 * 1000L;
            database.delete(
                "ucache_visit", // String table
                "visit_time<?", // String whereClause
                new String[] { String.valueOf(startTime) } // String[] whereArgs
            );
        });
    }

    private static class InstanceHolder {
        /**
         * Built on first access to the holder class, which the JVM initialises once even across
         * threads.
         */
        static BrideFen instance = new BrideFen();
    }

    public static BrideFen getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 是否存在访问记录
     */
    public boolean hasRecordFor(String bundleName) {
        Cursor cursor = null;
        try {
            cursor = database.query(
                "ucache_visit", // String table
                columns, // String[] columns
                "bundle_name=?", // String selection
                new String[]{bundleName}, // String[] selectionArgs
                null, // String groupBy
                null, // String having
                null // String orderBy
            );
            // A count of one or more means visited; any failure is caught below and falls through
            // to false.
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            }
        } catch (Throwable ignore) {
        } finally {
            // Runs on every path, including the early return, so the cursor is never left open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 存储访问记录
     */
    public void saveRecord(VisitRecord visitRecord) {
        try {
            // The lookup by bundle name makes this an upsert. An existing row keeps its id and has
            // all three columns overwritten, so visit_time moves to the latest visit and the
            // cleanup counts from it.
            VisitRecord dbRecord = queryRecord(visitRecord);
            ContentValues values = new ContentValues();
            values.put("page_url", visitRecord.getPageUrl());
            values.put("bundle_name", visitRecord.getBundleName());
            values.put("visit_time", visitRecord.getVisitTime());
            if (dbRecord == null) {
                database.insert("ucache_visit", null, values);
            } else {
                database.update(
                    "ucache_visit", // String table
                    values, // ContentValues values
                    "id=?", // String whereClause
                    new String[]{String.valueOf(dbRecord.getId())} // String[] whereArgs
                );
            }
        } catch (Exception ignore) {
        }
    }

    private VisitRecord queryRecord(VisitRecord visitRecord) {
        Cursor cursor = null;
        try {
            cursor = database.query(
                "ucache_visit", // String table
                columns, // String[] columns
                "bundle_name=?", // String selection
                new String[]{visitRecord.getBundleName()}, // String[] selectionArgs
                null, // String groupBy
                null, // String having
                null // String orderBy
            );
            if (cursor != null && cursor.getCount() != 0) {
                // Only the first matching row is read if several exist.
                if (cursor.moveToNext()) {
                    VisitRecord record = new VisitRecord();
                    record.setId(cursor
                        .getInt(cursor.getColumnIndex("id")));
                    record.setBundleName(cursor
                        .getString(cursor.getColumnIndex("bundle_name")));
                    record.setPageUrl(cursor
                        .getString(cursor.getColumnIndex("page_url")));
                    record.setVisitTime(cursor
                        .getLong(cursor.getColumnIndex("visit_time")));
                    return record;
                }
            }
        } catch (Throwable ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
