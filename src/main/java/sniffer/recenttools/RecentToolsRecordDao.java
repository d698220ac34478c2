/*
 * Stores, per menu tool id, when that tool was last used in a SQLite table, and reads the tools
 * back newest first as menu items. A single lazily created instance holds a writable database
 * opened in its constructor. saveRecordInner upserts by calling hasRecord before choosing insert
 * or update. getAllRecords maps rows to MainMenuData items.
 */
package sniffer.recenttools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.mainmenu.MainMenuData;
import com.alrivik.feature.mainmenu.MenuItem2;

import app.context2.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class RecentToolsRecordDao {
    /**
     * Holder idiom: the instance, and with it the database open, is created on the first
     * getInstance call.
     */
    static class Holder {
        private static final RecentToolsRecordDao INSTANCE = new RecentToolsRecordDao();

        static RecentToolsRecordDao getInstance() {
            return INSTANCE;
        }
    }

    private static final String TAG = "RecentToolsRecordDao";

    private final SQLiteDatabase db;
    private static final String[] COLUMNS = {RecentToolsConstants.RECENT_TOOL_USER_ID, RecentToolsConstants.RECENT_TOOL_USER_TOOL_ID, RecentToolsConstants.RECENT_TOOL_USER_LAST_USE};

    private RecentToolsRecordDao() {
        RecentToolsDbHelper recentToolsDbHelper = new RecentToolsDbHelper(AppContextHolder.getContext());
        db = recentToolsDbHelper.getWritableDatabase();
    }

    /**
     * Any query error is logged and treated as no record, which leads the caller to insert.
     */
    private boolean hasRecord(int menuId) {
        Cursor query = null;
        try {
            query = db.query("sniffer_recent_tools_use", COLUMNS, "tool_id=?", new String[]{String.valueOf(menuId)}, null, null, null);
            return query != null && query.getCount() != 0;
        } catch (Throwable e) {
            ULog.e(TAG, "invoke hasRecord error", e);
            return false;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    public void saveRecordInner(int menuId) {
        // A tool id of 0 is ignored, so it never appears in the list.
        if (menuId == 0) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(RecentToolsConstants.RECENT_TOOL_USER_TOOL_ID, Integer.valueOf(menuId));
            contentValues.put(RecentToolsConstants.RECENT_TOOL_USER_LAST_USE, Long.valueOf(System.currentTimeMillis()));
            // Both branches write the same values, so an existing row only gets a new
            // last_use_time.
            boolean hasRecord = hasRecord(menuId);
            SQLiteDatabase database = db;
            if (!hasRecord) {
                database.insert("sniffer_recent_tools_use", null, contentValues);
            } else {
                database.update("sniffer_recent_tools_use", contentValues, "tool_id=?", new String[]{String.valueOf(menuId)});
            }
        } catch (Exception e) {
            ULog.e(TAG, "saveRecordInner error", e);
        }
    }

    public List<MenuItem2> getAllRecords(boolean canCloud) {
        List<MenuItem2> arrayList = null;
        Cursor query = null;
        try {
            // Rows come back most recently used first, so the returned list keeps that order.
            query = db.query("sniffer_recent_tools_use", COLUMNS, null, null, null, null, "last_use_time DESC, last_use_time DESC", null);
            // Returns null rather than an empty list when the table is empty or the query fails.
            // An empty list is still possible when every row is filtered out.
            if (query != null && query.getCount() != 0) {
                // Only hand out the list once every row has been read
                List<MenuItem2> records = new ArrayList<>();
                while (query.moveToNext()) {
                    int columnIndex = query.getColumnIndex(RecentToolsConstants.RECENT_TOOL_USER_TOOL_ID);
                    MenuItem2 item2 = MainMenuData.findById(query.getInt(columnIndex));
                    // Rows whose tool id no longer maps to a menu item are skipped.
                    if (item2 != null) {
                        query.getLong(query.getColumnIndex(RecentToolsConstants.RECENT_TOOL_USER_LAST_USE));
                    }
                    if (item2 != null) {
                        // Without canCloud, items with icon type 57 are left out.
                        if (canCloud) {
                            records.add(item2);
                        } else if (item2.getIconType() != 57) {
                            records.add(item2);
                        }
                    }
                }
                arrayList = records;
            }
        } catch (Throwable th) {
            ULog.e(TAG, "getAllRecordInner error", th);
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }
}
