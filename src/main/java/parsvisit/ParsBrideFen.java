package parsvisit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ucweb.common.util.thread.ThreadManager;

import app.cache2.VisitDatabaseHelper;
import app.context2.AppContextHolder;
import bandwidth.BandwidthManager;

/**
 * Visit records of pars bundles in the pars_visit table of the visit database (ucache.db), one row
 * per bundle name: the pars counterpart of the ucache store (app.bridefen.BrideFen). Rows older than
 * the visit record maximum are pruned once, off the calling thread, when the store is first used.
 * Database errors read as "no record".
 */
public class ParsBrideFen {
    private static final String TABLE = "pars_visit";
    private static final String[] COLUMNS = {"id", "page_url", "bundle_name", "visit_time"};

    private final SQLiteDatabase database = VisitDatabaseHelper.getInstance(AppContextHolder.getContext()).getWritableDatabase();

    private ParsBrideFen() {
        ThreadManager.post(0, () -> {
            long startTime = System.currentTimeMillis() - BandwidthManager.getVisitRecordMaxDay() * 24 * 60 * 60 * 1000L;
            database.delete(TABLE, "visit_time<?", new String[]{String.valueOf(startTime)});
        });
    }

    private static class InstanceHolder {
        static ParsBrideFen instance = new ParsBrideFen();
    }

    public static ParsBrideFen getInstance() {
        return InstanceHolder.instance;
    }

    /** Whether the bundle has any visit record. */
    public boolean hasRecordFor(String bundleName) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE, COLUMNS, "bundle_name=?", new String[]{bundleName}, null, null, null);
            return cursor != null && cursor.getCount() != 0;
        } catch (Throwable ignore) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Stores the visit: updates the bundle's row, or adds one when it has none. */
    public void saveRecord(ParsVisitRecord visitRecord) {
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("page_url", visitRecord.getPageUrl());
            values.put("bundle_name", visitRecord.getBundleName());
            values.put("visit_time", visitRecord.getVisitTime());
            cursor = database.query(TABLE, COLUMNS, "bundle_name=?", new String[]{visitRecord.getBundleName()}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                database.update(TABLE, values, "id=?", new String[]{String.valueOf(id)});
            } else {
                database.insert(TABLE, null, values);
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
