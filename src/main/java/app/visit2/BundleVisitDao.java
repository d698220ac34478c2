/*
 * Stores one visit row per bundle name in the bundle_visit table, with page URL and visit time, on
 * a writable database opened once when the singleton is built. At construction a task given to
 * ThreadManager.r deletes rows older than the retention days from BandwidthManager. saveVisit
 * looks up an existing row by bundle name, updates it by id or inserts a new one, and
 * hasBundleVisit only checks whether any row exists. Errors are swallowed: lookups return null or
 * false and saves do nothing.
 */
package app.visit2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import bandwidth.BandwidthManager;

import app.cache2.VisitDatabaseHelper;

public class BundleVisitDao {

    /**
     * The instance field is not final and the constructor is package-private, so code in this
     * package could create other instances.
     */
    private static class InstanceHolder {
        static BundleVisitDao instance = new BundleVisitDao();
    }

    public static BundleVisitDao getInstance() {
        return InstanceHolder.instance;
    }

    private final SQLiteDatabase database;

    /**
     * Columns read back by queryVisit; hasBundleVisit fetches them too but only counts rows.
     */
    private static final String[] queryColumns = {"id", "page_url", "bundle_name", "visit_time"};

    BundleVisitDao() {
        Context context = AppContextHolder.getContext();
        database = VisitDatabaseHelper.getInstance(context).getWritableDatabase();
        ThreadManager.r(0, () -> {
            //  移除超过最大保留天数的数据
            String whereClause = "visit_time<?";
            // The cutoff is now minus the retention days in milliseconds; for example 7 days
            // removes rows with visit_time older than now minus 604,800,000 ms.
            String[] whereArgs = {String.valueOf(System.currentTimeMillis() - BandwidthManager.getVisitRecordMaxDay() * 24 * 60 * 60 * 1000L)};
            database.delete("bundle_visit", whereClause, whereArgs);
        });
    }

    /**
     * Returns the first row whose bundle_name matches, or null when none matches or the query
     * throws; the cursor is closed in every case.
     */
    private BundleVisitRecord queryVisit(BundleVisitRecord visitRecord) {
        Cursor cursor = null;
        try {
            cursor = database.query("bundle_visit", queryColumns, "bundle_name=?", new String[]{visitRecord.getBundleName()},
                    null, null, null);
            if ((cursor != null) && (cursor.getCount() != 0) && cursor.moveToNext()) {
                BundleVisitRecord visit = new BundleVisitRecord();
                visit.setId(cursor.getInt(cursor.getColumnIndex("id")));
                visit.setBundleName(cursor.getString(cursor.getColumnIndex("bundle_name")));
                visit.setPageUrl(cursor.getString(cursor.getColumnIndex("page_url")));
                visit.setVisitTime(cursor.getLong(cursor.getColumnIndex("visit_time")));
                return visit;
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据 bundleName 判断某个 bundle 是否被访问过
     */
    public boolean hasBundleVisit(String bundleName) {
        Cursor cursor = null;
        try {
            cursor = database.query("bundle_visit", queryColumns, "bundle_name=?", new String[]{bundleName},
                    null, null, null);
            if ((cursor != null) && (cursor.getCount() != 0)) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Saves by bundle name: the page URL and visit time of an existing row are overwritten, keyed
     * by its id, so each name keeps one row through this method. Any exception is dropped
     * silently.
     */
    public void saveVisit(BundleVisitRecord visitRecord) {
        try {
            BundleVisitRecord record = queryVisit(visitRecord);
            ContentValues cv = new ContentValues();
            cv.put("page_url", visitRecord.getPageUrl());
            cv.put("bundle_name", visitRecord.getBundleName());
            cv.put("visit_time", visitRecord.getVisitTime());

            if (record == null) {
                database.insert("bundle_visit", null, cv);
            } else {
                database.update("bundle_visit", cv, "id=?", new String[]{String.valueOf(record.getId())});
            }
        } catch (Exception e) {
        }
    }
}
