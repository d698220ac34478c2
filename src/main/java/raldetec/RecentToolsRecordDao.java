/*
 * Maps tools_use rows to RaldeTecRecord objects through one shared writable database. getInstance
 * returns a single lazily built instance whose constructor opens the database through
 * RecentToolsDbHelper, so the first call does disk work on the calling thread. save looks a row up
 * by tool_id and then updates it or inserts a new one, which keeps one row per tool id as long as
 * writes go through it. Each method catches failures and logs them, returning null or doing
 * nothing instead of throwing.
 */
package raldetec;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc.sdk.ulog.ULog;

import app.context2.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用过的工具DAO层
 */
public class RecentToolsRecordDao  {
    private final SQLiteDatabase db;
    /**
     * Column list for queries. Readers look each index up by name, so nothing relies on this
     * order.
     */
    private static final String[] COLUMNS = new String[]{"id", "tool_id", "use_count", "first_use_time", "last_use_time", "pin_state", "pin_time"};

    private RecentToolsRecordDao() {
        RecentToolsDbHelper dbHelper = new RecentToolsDbHelper(AppContextHolder.getContext());
        db = dbHelper.getWritableDatabase();
    }

    public static RecentToolsRecordDao getInstance() {
        return InstanceHolder.getInstance();
    }

    public void deleteAll() {
        try {
            String sql = "delete from tools_use";
            db.execSQL(sql);
        } catch (Exception e) {
            ULog.e("RecentToolsRecordDao", "deleteRecordSync error", e);
        }
    }


    public RaldeTecRecord findByToolId(String toolId) {
        Cursor cursor = null;
        try {
            // Returns the first matching row mapped to a record, or null when nothing matches or
            // the query fails.
            cursor = db.query("tools_use", COLUMNS, "tool_id=?", new String[]{toolId}, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    RaldeTecRecord record = new RaldeTecRecord();
                    record.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    record.setToolId(cursor.getString(cursor.getColumnIndex("tool_id")));
                    record.setFirstUseTime(cursor.getLong(cursor.getColumnIndex("first_use_time")));
                    record.setLastUseTime(cursor.getLong(cursor.getColumnIndex("last_use_time")));
                    record.setUseCount(cursor.getInt(cursor.getColumnIndex("use_count")));
                    // A stored 1 means pinned; save writes a Boolean, which Android binds as 1 or
                    // 0.
                    record.setPinned(cursor.getShort(cursor.getColumnIndex("pin_state")) == 1);
                    record.setPinTime(cursor.getLong(cursor.getColumnIndex("pin_time")));
                    return record;
                }
                return null;
            }
            return null;
        } catch (Throwable th) {
            ULog.e("RecentToolsRecordDao", "findRecordSync error", th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public List<RaldeTecRecord> findAll() {
        Cursor cursor = null;
        try {
            // Pinned rows come first, each group newest use first: a pinned tool last used
            // yesterday precedes an unpinned one used today.
            cursor = db.query("tools_use", COLUMNS, null, null, null, null, "pin_state DESC, last_use_time DESC", null);
            // An empty table yields null, not an empty list, so callers must check for null.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                RaldeTecRecord record = new RaldeTecRecord();
                record.setId(cursor.getInt(cursor.getColumnIndex("id")));
                record.setToolId(cursor.getString(cursor.getColumnIndex("tool_id")));
                record.setFirstUseTime(cursor.getLong(cursor.getColumnIndex("first_use_time")));
                record.setLastUseTime(cursor.getLong(cursor.getColumnIndex("last_use_time")));
                record.setUseCount(cursor.getInt(cursor.getColumnIndex("use_count")));
                record.setPinned(cursor.getShort(cursor.getColumnIndex("pin_state")) == 1);
                record.setPinTime(cursor.getLong(cursor.getColumnIndex("pin_time")));
                arrayList.add(record);
            }
            return arrayList;
        } catch (Throwable th) {
            ULog.e("RecentToolsRecordDao", "getAllRecordInner error", th);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void save(RaldeTecRecord info) {
        if (info != null) {
            try {
                // This lookup chooses between insert and update. If it fails, it logs the error
                // and returns null, which leads to an insert.
                RaldeTecRecord findRecord = findByToolId(info.getToolId());
                ContentValues contentValues = new ContentValues();
                contentValues.put("tool_id", info.getToolId());
                contentValues.put("use_count", info.getUseCount());
                contentValues.put("first_use_time", info.getFirstUseTime());
                contentValues.put("last_use_time", info.getLastUseTime());
                contentValues.put("pin_state", info.isPinned());
                contentValues.put("pin_time", info.getPinTime());
                // The id column is left out, so an insert gets a new primary key and an update
                // keeps the existing one.
                if (findRecord == null) {
                    db.insert("tools_use", null, contentValues);
                } else {
                    db.update("tools_use", contentValues, "tool_id=?", new String[]{info.getToolId()});
                }
            } catch (Exception e) {
                ULog.e("RecentToolsRecordDao", "saveRecordInner error", e);
            }


        }
    }

    /**
     * The holder class loads on the first getInstance call, and class initialisation runs the
     * constructor once even when several threads call at the same time.
     */
    private static class InstanceHolder {
        private static final RecentToolsRecordDao INSTANCE = new RecentToolsRecordDao();

        static RecentToolsRecordDao getInstance() {
            return INSTANCE;
        }
    }
}
