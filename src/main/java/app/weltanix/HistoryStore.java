/*
 * Wraps one SQLite database of history rows: open creates the helper and writable database once,
 * and most of the save, query and delete methods check for that database and report failure as
 * false or null rather than throwing. HistoryManager calls them on its history thread under its
 * monitor and closes everything through close.
 */
package app.weltanix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.io2.IoUtils2;

public class HistoryStore {
    private SQLiteDatabase db;
    private HistoryOpenHelper helper;
    /**
     * True after a successful open; repeated open calls return early, and close resets it.
     */
    private boolean opened;

    HistoryStore() {
    }

    /**
     * On failure db is cleared and false returned, so later saves, queries and deletes see a null
     * db and report failure.
     */
    public boolean open() {
        try {
            if (this.opened) {
                return true;
            }
            HistoryOpenHelper helper = new HistoryOpenHelper();
            this.helper = helper;
            this.db = helper.getWritableDatabase();
            this.opened = true;
            return true;
        } catch (Throwable e) {
            this.db = null;
            Logger2.error("", e);
            return false;
        }
    }

    /**
     * Closing the helper also closes the database it handed out; HistoryManager then drops this
     * store rather than reusing it.
     */
    public void close() {
        try {
            HistoryOpenHelper helper = this.helper;
            if (helper != null) {
                helper.close();
            }
            this.opened = false;
        } catch (Throwable e) {
            Logger2.error("", e);
        }

    }

    /**
     * Inserts inside a transaction and, when limit is positive, trims old rows in the same
     * transaction; item.createTime and item.id are written back into the caller's object.
     */
    public boolean saveItem(HistoryItem item, int limit) {
        if (item == null) {
            return false;
        }
        if (db == null) {
            return false;
        }
        Cursor result = null;
        try {
            db.beginTransaction();
            if (item.createTime <= 0) {
                item.createTime = System.currentTimeMillis();
            }
            ContentValues values = HistoryContentMapper.toContentValues(item);
            item.id = db.insert(HistoryOpenHelper.TABLE, null, values);
            if (limit > 0) {
                result = db.rawQuery("select count(1) from " + HistoryOpenHelper.TABLE, null);
                result.moveToFirst();
                long count = result.getLong(0);
                // 超出上限 10 条以上时，只保留 id 最大的 limit 条
                if (count > limit + 10) {
                    // Worked example: with limit 5000, 5010 rows are kept, while 5011 rows trigger
                    // a delete back to the 5000 highest ids, so trimming runs in batches.
                    db.execSQL(String.format(Locale.CHINA, "delete from %s where %s not in (select %s from %s order by %s desc limit %d )"
                            , HistoryOpenHelper.TABLE, HistoryOpenHelper.ID, HistoryOpenHelper.ID, HistoryOpenHelper.TABLE, HistoryOpenHelper.ID, limit));
                }
            }
            // Without this call, endTransaction in finally rolls back, so any exception undoes
            // both the insert and the trim; insert's -1 on failure turns the result false.
            db.setTransactionSuccessful();
            return item.id != -1;
        } catch (Exception e) {
            Logger2.error("", e);
            return false;
        } finally {
            try {
                IoUtils2.closeSafely(result);
                db.endTransaction();
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

    /**
     * limit is appended to the ORDER BY text of this seven-argument query, and 0 or less returns
     * every row; the result is an empty list for an empty table and null when db is unset or
     * reading fails.
     */
    List<HistoryItem> queryItems(int limit) {
        if (db != null) {
            Cursor cursor = null;
            try {
                String orderByLimit = HistoryOpenHelper.CREATE_TIME + " DESC ";
                if (limit > 0) {
                    orderByLimit = HistoryOpenHelper.CREATE_TIME + " DESC LIMIT " + limit;
                }
                List<HistoryItem> result = new ArrayList<>();
                cursor = db.query(HistoryOpenHelper.TABLE, HistoryOpenHelper.columns, null, null, null, null, orderByLimit);
                if (cursor == null) {
                    return null;
                }
                while (cursor.moveToNext()) {
                    HistoryItem item = new HistoryItem();
                    item.createTime = cursor.getLong(cursor.getColumnIndexOrThrow(HistoryOpenHelper.CREATE_TIME));
                    item.id = cursor.getLong(cursor.getColumnIndexOrThrow(HistoryOpenHelper.ID));
                    item.title = cursor.getString(cursor.getColumnIndexOrThrow(HistoryOpenHelper.TITLE));
                    item.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(HistoryOpenHelper.IMAGE_URL));
                    item.resultUrl = cursor.getString(cursor.getColumnIndexOrThrow(HistoryOpenHelper.RESULT_URL));
                    item.type = cursor.getString(cursor.getColumnIndexOrThrow(HistoryOpenHelper.TYPE));
                    item.content = cursor.getString(cursor.getColumnIndexOrThrow(HistoryOpenHelper.CONTENT));
                    item.qcType = cursor.getString(cursor.getColumnIndexOrThrow(HistoryOpenHelper.EXT_1));
                    result.add(item);
                }
                return result;
            } catch (Throwable e) {
                Logger2.error("", e);
            } finally {
                IoUtils2.closeSafely(cursor);
            }
        }
        return null;
    }

    /**
     * A null where clause makes delete remove every row.
     */
    boolean deleteAll() {
        return deleteWhere(null);
    }

    public boolean deleteById(long id) {
        // -1 is HistoryItem's unsaved id, so nothing is deleted.
        if (id == -1) {
            return false;
        }
        String where = String.format(Locale.CHINA, "%s = (select %s from %s where %s = '%s')",
                HistoryOpenHelper.ID, HistoryOpenHelper.ID, HistoryOpenHelper.TABLE, HistoryOpenHelper.ID, id);
        return deleteWhere(where);
    }

    /**
     * ids is inserted verbatim after IN, so it must already be a parenthesized list such as
     * (3,7,9).
     */
    public boolean deleteByIds(String ids) {
        if (ids == null || TextUtils.isEmpty(ids)) {
            return false;
        }
        String where = String.format(Locale.CHINA, "%s in %s", HistoryOpenHelper.ID, ids);
        return deleteWhere(where);
    }

    /**
     * Returns true only when a row with this id changed; an id of -1 always gives false.
     */
    public boolean updateItem(HistoryItem item) {
        ContentValues values = HistoryContentMapper.toContentValues(item);
        values.put(HistoryOpenHelper.ID, item.id);
        int rows = db.update(HistoryOpenHelper.TABLE, values, "id=?", new String[]{String.valueOf(item.id)});
        return rows > 0 && item.id != -1;
    }

    /**
     * Returns true whenever delete does not throw, even if no row matched.
     */
    private boolean deleteWhere(String where) {
        if (db == null) {
            return false;
        }
        try {
            db.delete(HistoryOpenHelper.TABLE, where, null);
            return true;
        } catch (Exception e) {
            Logger2.error("", e);
            return false;
        }
    }
}
