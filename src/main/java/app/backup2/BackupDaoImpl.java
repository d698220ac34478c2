/*
 * Stores and reads backup data in a SQLite database taken on each call from BackupDbManager's
 * shared instance: per-file records in a caller-named table, per-user settings in table_settings,
 * and per id/type timing rows in table_last_times. Each public method opens the database, does its
 * work and, once opened, releases it in a finally block. Every write runs in a transaction that
 * commits only when all its steps finish. Errors inside the work are caught, logged and turned
 * into false, 0, null or an empty or partial result. Record writes go through upsert, and record
 * reads through queryColumns.
 */
package app.backup2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 数据库操作封装类
 */
@SuppressLint("Range")
public class BackupDaoImpl implements BackupListener {
    /**
     * One log tag for the whole class; the bracketed prefix in each message names the operation
     * that failed.
     */
    private static final String TAG = "CLOUD_DRIVE_BACKUP_DaoImpl";
    /**
     * Passed to BackupDbManager's open on every call; the DAO keeps no database handle between
     * calls, so each method opens and releases on its own.
     */
    private final Context context;

    public BackupDaoImpl(Context context) {
        this.context = context;
    }

    // 插入记录，如已存在，则更新。
    private int upsert(String table, SQLiteDatabase db, BackupRecord backupRecord) {
        // Every column is written on both the update and the insert path, so an update overwrites
        // all of these columns with the record's current values rather than merging with the
        // stored row.
        ContentValues values = new ContentValues();
        values.put("backup_id", backupRecord.getBackupId());
        values.put("backup_type", backupRecord.getBackupType());
        values.put("backup_record_id", backupRecord.getRecordId());
        values.put("backup_pfid", backupRecord.getPfid());
        values.put("upload_record_id", backupRecord.getUploadRecordId());
        values.put("backup_status", backupRecord.getBackupStatus());
        values.put("backup_dir", backupRecord.getDir());
        values.put("backup_file_name", backupRecord.getFileName());
        values.put("backup_file_path", backupRecord.getFilePath());
        values.put("backup_file_size", backupRecord.getFileSize());
        values.put("backup_last_modified", backupRecord.getLastModified());
        values.put("backup_meta_info", backupRecord.getMetaInfo());
        values.put("backup_file_md5", backupRecord.getFileMd5());
        values.put("backup_file_sha1", backupRecord.getFileSha1());
        values.put("backup_task_id", backupRecord.getTaskId());
        values.put("backup_fid", backupRecord.getFid());
        values.put("backup_file_type", backupRecord.getFileType());
        values.put("backup_user_action", backupRecord.getUserAction());
        values.put("backup_sub_dir", backupRecord.getSubDir());
        values.put("backup_range_time", backupRecord.getRangeTime());
        values.put("backup_finish_time", backupRecord.getFinishTime());
        values.put("backup_finish_action", backupRecord.getFinishAction());
        values.put("backup_code", backupRecord.getCode());
        values.put("cloud_status", backupRecord.getCloudStatus());

        int count = 0;
        String backupId = backupRecord.getBackupId();
        String backupType = backupRecord.getBackupType();
        String backupDir = backupRecord.getDir();
        String backupFilePath = backupRecord.getFilePath();
        // The update is tried only when all four key fields are non-empty; a record missing any of
        // them always goes to the insert below.
        if (!TextUtils.isEmpty(backupId) && !TextUtils.isEmpty(backupType) && !TextUtils.isEmpty(backupDir) && !TextUtils.isEmpty(backupFilePath)) {
            String whereClause = "backup_id = ? AND backup_type = ? AND backup_dir = ? AND backup_file_path = ?";
            // update returns the number of matching rows, so if several rows already share this
            // key they are all overwritten and count can exceed 1.
            count = db.update(table, values, whereClause, new String[]{backupId, backupType, backupDir, backupFilePath});
        }
        // Zero means either no row matched or the key check skipped the update. insertOrThrow
        // throws instead of returning -1, so a failed insert propagates to the caller's catch and
        // rolls back its whole transaction.
        if (count == 0) {
            db.insertOrThrow(table, null, values);
            count++;
        }
        // Rows affected: 1 for an insert, otherwise the update count; insertOrUpdate sums these to
        // decide its result.
        return count;
    }

    private void logError(String message) {
        ULog.e(TAG, message);
    }

    /**
     * Shared by queryList and queryMap; this column list must include every name their row mapping
     * reads through getColumnIndex.
     */
    private Cursor queryColumns(String table, SQLiteDatabase db, String where, String[] args, String groupBy, String having, String order, String limit) {
        String[] columns = new String[]{
                "_id",
                "backup_id",
                "backup_type",
                "backup_record_id",
                "backup_pfid",
                "upload_record_id",
                "backup_status",
                "backup_dir",
                "backup_file_name",
                "backup_file_path",
                "backup_file_size",
                "backup_last_modified",
                "backup_meta_info",
                "backup_file_md5",
                "backup_file_sha1",
                "backup_task_id",
                "backup_fid",
                "backup_file_type",
                "backup_user_action",
                "backup_sub_dir",
                "backup_range_time",
                "backup_finish_time",
                "backup_finish_action",
                "backup_code",
                "cloud_status"
        };
        return db.query(table, columns, where, args, groupBy, having, order, limit);
    }

    /**
     * Sets values on every row whose column expression sql is (equal true) or is not (equal false)
     * among inArray, issuing one UPDATE per chunk of at most 300 bound arguments so no single
     * statement carries an unbounded number of placeholders. All chunks share one transaction, so
     * a failure in any chunk rolls back the earlier ones and returns false. True means the
     * statements ran, not that any row changed.
     */
    @Override
    public boolean updateInBatches(String table, String sql, List<String> inArray, ContentValues values, boolean equal) {
        // A null or empty list returns false before the database is opened.
        if (inArray == null || inArray.size() == 0) {
            return false;
        }
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[batchUpdateState] error: db is null");
            return false;
        }
        // Started only after a non-null database; everything after it sits inside the try so the
        // finally always ends the transaction.
        db.beginTransaction();
        try {
            int updateCount;
            int current;

            // Total item count, used to flush the last partial chunk.
            int size = inArray.size();
            List<String> args = new ArrayList<>();
            Iterator<String> iterator = inArray.iterator();
            current = 0;
            updateCount = 0;
            while (iterator.hasNext()) {
                String next = iterator.next();
                // current counts items in the pending chunk and is reset after each flush, while
                // updateCount counts all items seen, so the second test fires on the final
                // element. Example: 650 items flush after items 300, 600 and 650, giving chunks of
                // 300, 300 and 50.
                current++;
                updateCount++;
                args.add(next);
                if ((current >= 300) || updateCount == size) {
                    // For sql "backup_status", equal true and a three-item chunk this builds
                    // "backup_status IN (?,?,?)".
                    StringBuilder where = new StringBuilder();
                    where.append(sql).append(equal ? " IN " : " NOT IN ").append("(");
                    int argSize = args.size();
                    for (int i = 0; i < argSize; i++) {
                        where.append("?");
                        if (i < argSize - 1) {
                            where.append(",");
                        }
                    }
                    where.append(")");
                    String[] arg = new String[args.size()];
                    args.toArray(arg);
                    db.update(table, values, where.toString(), arg);
                    // args is reused across chunks, so it is cleared before collecting the next
                    // one.
                    args.clear();
                    current = 0;
                }
            }
            // Marked successful only after every chunk ran; endTransaction in finally then
            // commits, otherwise it rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logError("[batchUpdateState] error: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            // release pairs with the open above and runs on success and on failure, but is not
            // reached when open returned null.
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return true;
    }

    /**
     * Deletes, for each listed record, the rows matching the given backupId and backupType plus
     * that record's file path; the record's own id, type and dir are not consulted. Returns true
     * once all deletes ran, even if none matched; a null or empty list returns false without
     * opening the database.
     */
    @Override
    public boolean deleteFiles(String table, String backupId, String backupType, List<BackupRecord> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[delete2] error: db is null");
            return false;
        }
        db.beginTransaction();
        try {
            String whereClause = "backup_id = ? AND backup_type = ? AND backup_file_path = ?";

            for (BackupRecord r : list) {
                // Each delete runs inside the shared transaction, so a failure midway restores the
                // rows deleted before it.
                db.delete(table, whereClause, new String[]{backupId, backupType, r.getFilePath()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logError("[delete2] error: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return true;
    }

    /**
     * Deletes by a caller-supplied where clause; true only when at least one row was removed,
     * false for no match, a null database or an error. A null whereClause deletes every row of the
     * table, as SQLiteDatabase.delete does.
     */
    @Override
    public boolean deleteRecords(String table, String whereClause, String[] whereArgs) {
        boolean res = false;
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[delete1] error: db is null");
            return false;
        }
        db.beginTransaction();
        try {
            int delete = db.delete(table, whereClause, whereArgs);
            // Committed even when nothing matched; the count only decides the return value.
            db.setTransactionSuccessful();
            if (delete > 0) {
                res = true;
            }
        } catch (Exception e) {
            logError("[delete1] error: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return res;
    }

    /**
     * Counts rows through DatabaseUtils.queryNumEntries with an optional selection. A null
     * database or a query error also returns 0, the same value as an empty match, so the result
     * alone cannot tell them apart.
     */
    @Override
    public long countRecords(String table, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[getCount] error: db is null");
            return 0;
        }
        try {
            return DatabaseUtils.queryNumEntries(db, table, selection, selectionArgs);
        } catch (Exception e) {
            logError("[getCount] error: " + e.getMessage());
            return 0;
        } finally {
            BackupDbManager.InstanceHolder.getInstance().release();
        }
    }

    /**
     * Reads backup_last_time from the table_last_times row for the id/type pair; 0L stands for no
     * row, a null database or an error. The column is in the selected list, so getColumnIndex
     * finds it.
     */
    @Override
    public long getLastBackupTime(String backupId, String backupType) {
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[getLastBackupTime] error: db is null");
            return 0L;
        }
        Cursor cursor = null;
        try {
            String[] columns = new String[]{
                    "_id",
                    "backup_id",
                    "backup_type",
                    "backup_last_time"
            };
            String selection = "backup_id = ? AND backup_type = ?";
            cursor = db.query("table_last_times", columns, selection, new String[]{backupId, backupType}, null, null, null, null);
            // Only the first row is read; with no ORDER BY, which row comes first among duplicates
            // for the pair is up to SQLite.
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("backup_last_time"));
            }
            return 0L;
        } catch (Exception e) {
            logError("[getLastBackupTime] error: " + e.getMessage());
        } finally {
            // The inner try keeps a failing close from skipping release.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return 0L;
    }

    /**
     * Loads the table_settings row for userId and rebuilds a BackupSettings2 from its columns plus
     * the JSON array in backup_content_info. Null is returned when no row matches, the database is
     * null, or reading or JSON parsing fails; a parse failure is logged through the catch.
     */
    @Override
    public BackupSettings2 getSetting(String userId) {
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[getSetting] error: db is null");
            return null;
        }
        Cursor cursor = null;
        try {
            String[] columns = new String[]{
                    "_id",
                    "backup_uid",
                    "backup_id",
                    "backup_device_model",
                    "backup_content_info"
            };
            String selection = "backup_uid = ?";
            cursor = db.query("table_settings", columns, selection, new String[]{userId}, null, null, null, null);
            if (cursor.moveToFirst()) {
                BackupSettings2 setting = new BackupSettings2(userId);
                // Replaces the constructor's user id with the stored backup_uid, which equals
                // userId because of the selection.
                setting.setUserId(cursor.getString(cursor.getColumnIndex("backup_uid")));
                setting.setBackupId(cursor.getString(cursor.getColumnIndex("backup_id")));
                setting.setBackupDeviceModel(cursor.getString(cursor.getColumnIndex("backup_device_model")));
                String content = cursor.getString(cursor.getColumnIndex("backup_content_info"));
                // Parses the array that updateSetting stored from toJson(), so the two formats
                // must stay in step.
                setting.loadSettings(new JSONArray(content));
                return setting;
            }
            return null;
        } catch (Exception e) {
            logError("[getSetting] error: " + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return null;
    }

    /**
     * Builds one BackupSettings2 per table_settings row from backup_content_info alone; the uid,
     * backup id and device model columns are not read, so each object is created with an empty
     * user id and holds only what loadSettings restores. Never returns null.
     */
    @Override
    public List<BackupSettings2> getSettingList() {
        List<BackupSettings2> result = new ArrayList<>();
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[getSettingList] error: db is null");
            return result;
        }

        Cursor cursor = null;
        try {
            String[] columns = new String[]{
                    "_id",
                    "backup_content_info"
            };
            // No selection or ordering: every row, in whatever order SQLite returns them.
            cursor = db.query("table_settings", columns, null, null, null, null, null);
            // When any row fails to parse, or the table is empty, the method falls through to the
            // final return, which returns the rows read so far.
            if (cursor.moveToFirst()) {
                do {
                    BackupSettings2 setting = new BackupSettings2("");
                    String content = cursor.getString(cursor.getColumnIndex("backup_content_info"));
                    setting.loadSettings(new JSONArray(content));
                    result.add(setting);
                } while (cursor.moveToNext());
                return result;
            }
        } catch (Exception e) {
            logError("[getSettingList] error: " + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return result;
    }

    /**
     * Upserts every record in one transaction, so the table gets all of them or none. Returns true
     * when at least one row was inserted or updated; an empty collection commits nothing and
     * returns false, and a null collection fails inside the try and returns false.
     */
    @Override
    public boolean insertOrUpdate(String table, Collection<BackupRecord> collection) {
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[insertOrUpdate] error: db is null");
            return false;
        }
        db.beginTransaction();
        try {
            boolean res = false;
            int ins = 0;
            for (BackupRecord r : collection) {
                // Any insert failure inside upsert jumps to the catch without marking success, so
                // endTransaction rolls back every earlier upsert.
                ins += upsert(table, db, r);
            }
            db.setTransactionSuccessful();
            if (ins > 0) {
                res = true;
            }
            return res;
        } catch (Exception e) {
            logError("[insertOrUpdate] error: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            BackupDbManager.InstanceHolder.getInstance().release();
        }
    }

    /**
     * Runs queryColumns with the caller's clauses and maps each row to a BackupRecord, keeping
     * cursor order in a LinkedList. Never returns null: a null database gives an empty list, and
     * an error partway returns the records mapped before it. The _id column is selected but not
     * copied into the record.
     */
    @Override
    public List<BackupRecord> queryList(String table, String where, String[] args, String groupBy, String having, String order, String limit) {
        List<BackupRecord> res = new LinkedList<>();
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[queryList] error: db is null");
            return res;
        }
        Cursor cursor = null;
        try {
            cursor = queryColumns(table, db, where, args, groupBy, having, order, limit);

            if (cursor.moveToFirst()) {
                do {
                    BackupRecord r = new BackupRecord();
                    r.setBackupId(cursor.getString(cursor.getColumnIndex("backup_id")));
                    r.setBackupType(cursor.getString(cursor.getColumnIndex("backup_type")));
                    r.setRecordId(cursor.getString(cursor.getColumnIndex("backup_record_id")));
                    r.setPfid(cursor.getString(cursor.getColumnIndex("backup_pfid")));
                    r.setUploadRecordId(cursor.getString(cursor.getColumnIndex("upload_record_id")));
                    r.setBackupStatus(cursor.getInt(cursor.getColumnIndex("backup_status")));
                    r.setDir(cursor.getString(cursor.getColumnIndex("backup_dir")));
                    r.setFileName(cursor.getString(cursor.getColumnIndex("backup_file_name")));
                    r.setFilePath(cursor.getString(cursor.getColumnIndex("backup_file_path")));
                    r.setFileSize(cursor.getLong(cursor.getColumnIndex("backup_file_size")));
                    r.setLastModified(cursor.getLong(cursor.getColumnIndex("backup_last_modified")));
                    r.setMetaInfo(cursor.getString(cursor.getColumnIndex("backup_meta_info")));
                    r.setFileMd5(cursor.getString(cursor.getColumnIndex("backup_file_md5")));
                    r.setFileSha1(cursor.getString(cursor.getColumnIndex("backup_file_sha1")));
                    r.setTaskId(cursor.getString(cursor.getColumnIndex("backup_task_id")));
                    r.setFid(cursor.getString(cursor.getColumnIndex("backup_fid")));
                    r.setFileType(cursor.getInt(cursor.getColumnIndex("backup_file_type")));
                    r.setUserAction(cursor.getInt(cursor.getColumnIndex("backup_user_action")));
                    r.setSubDir(cursor.getString(cursor.getColumnIndex("backup_sub_dir")));
                    r.setRangeTime(cursor.getLong(cursor.getColumnIndex("backup_range_time")));
                    r.setFinishTime(cursor.getLong(cursor.getColumnIndex("backup_finish_time")));
                    r.setFinishAction(cursor.getInt(cursor.getColumnIndex("backup_finish_action")));
                    r.setCode(cursor.getInt(cursor.getColumnIndex("backup_code")));
                    r.setCloudStatus(cursor.getInt(cursor.getColumnIndex("cloud_status")));
                    res.add(r);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logError("[queryList] error: " + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return res;
    }

    /**
     * Generic query that returns each row as a column-name to value map, for any table and
     * columns. Values follow Cursor.getType: integers as Long, floats as Float, blobs as byte[],
     * and every other type through getString. A column whose value comes back null is left out of
     * its row map, and a row with no kept column is dropped. Throwable is caught, so any failure
     * ends in the rows read so far.
     */
    @Override
    public List<Map<String, Object>> queryRecords(String table, String[] columns, String where, String[] args, String groupBy, String sortOrder, String limit) {
        List<Map<String, Object>> res = new ArrayList<>();
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[queryRecords] error: db is null");
            return res;
        }
        Cursor cursor = null;
        try {
            // having is always passed as null; this method offers no parameter for it.
            cursor = db.query(table, columns, where, args, groupBy, null, sortOrder, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, Object> rowMap = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String columnName = cursor.getColumnName(i);
                        int type = cursor.getType(i);
                        Object result;
                        // The constants match Cursor.FIELD_TYPE_INTEGER (1), FIELD_TYPE_FLOAT (2)
                        // and FIELD_TYPE_BLOB (4); FIELD_TYPE_STRING (3) and FIELD_TYPE_NULL (0)
                        // fall to the getString branch.
                        if (type != 1) {
                            if (type != 2) {
                                if (type != 4) {
                                    result = cursor.getString(i);
                                } else {
                                    result = cursor.getBlob(i);
                                }
                            } else {
                                result = cursor.getFloat(i);
                            }
                        } else {
                            result = cursor.getLong(i);
                        }
                        // A key is left absent rather than mapped to null, so callers test with
                        // containsKey or a null get.
                        if (!TextUtils.isEmpty(columnName) && result != null) {
                            rowMap.put(columnName, result);
                        }
                    }
                    if (!rowMap.isEmpty()) {
                        res.add(rowMap);
                    }
                }
            }
        } catch (Throwable e) {
            logError("[queryRecords] error: " + e.getLocalizedMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return res;
    }

    /**
     * Reads records like queryList but returns them in a HashMap keyed by the concatenated values
     * of the columns named in caseSensitive. Only the fourteen columns checked below can
     * contribute; other names in the list are ignored. Rows with equal keys overwrite each other,
     * so the last row read wins.
     */
    @Override
    public Map<String, BackupRecord> queryMap(String table, List<String> caseSensitive, String where, String[] args, String groupBy, String having, String order, String limit) {
        Map<String, BackupRecord> res = new HashMap<>();
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[queryMap] error: db is null");
            return res;
        }
        Cursor cursor = null;
        try {
            cursor = queryColumns(table, db, where, args, groupBy, having, order, limit);
            if (cursor.moveToFirst()) {
                do {
                    BackupRecord r = new BackupRecord();
                    r.setBackupId(cursor.getString(cursor.getColumnIndex("backup_id")));
                    r.setBackupType(cursor.getString(cursor.getColumnIndex("backup_type")));
                    r.setRecordId(cursor.getString(cursor.getColumnIndex("backup_record_id")));
                    r.setPfid(cursor.getString(cursor.getColumnIndex("backup_pfid")));
                    r.setUploadRecordId(cursor.getString(cursor.getColumnIndex("upload_record_id")));
                    r.setBackupStatus(cursor.getInt(cursor.getColumnIndex("backup_status")));
                    r.setDir(cursor.getString(cursor.getColumnIndex("backup_dir")));
                    r.setFileName(cursor.getString(cursor.getColumnIndex("backup_file_name")));
                    r.setFilePath(cursor.getString(cursor.getColumnIndex("backup_file_path")));
                    r.setFileSize(cursor.getLong(cursor.getColumnIndex("backup_file_size")));
                    r.setLastModified(cursor.getLong(cursor.getColumnIndex("backup_last_modified")));
                    r.setMetaInfo(cursor.getString(cursor.getColumnIndex("backup_meta_info")));
                    r.setFileMd5(cursor.getString(cursor.getColumnIndex("backup_file_md5")));
                    r.setFileSha1(cursor.getString(cursor.getColumnIndex("backup_file_sha1")));
                    r.setTaskId(cursor.getString(cursor.getColumnIndex("backup_task_id")));
                    r.setFid(cursor.getString(cursor.getColumnIndex("backup_fid")));
                    r.setFileType(cursor.getInt(cursor.getColumnIndex("backup_file_type")));
                    r.setUserAction(cursor.getInt(cursor.getColumnIndex("backup_user_action")));
                    r.setSubDir(cursor.getString(cursor.getColumnIndex("backup_sub_dir")));
                    r.setRangeTime(cursor.getLong(cursor.getColumnIndex("backup_range_time")));
                    r.setFinishTime(cursor.getLong(cursor.getColumnIndex("backup_finish_time")));
                    r.setFinishAction(cursor.getInt(cursor.getColumnIndex("backup_finish_action")));
                    r.setCode(cursor.getInt(cursor.getColumnIndex("backup_code")));
                    r.setCloudStatus(cursor.getInt(cursor.getColumnIndex("cloud_status")));
                    // Parts are appended in this fixed column order, not the list's order, with no
                    // separator. Example: caseSensitive ["backup_file_path","backup_id"] with id
                    // "u1" and path "/a/b.jpg" gives "u1/a/b.jpg". A null field appends the text
                    // "null"; an empty list gives "" for every row, leaving only the last row; a
                    // null list throws on the first row and the catch returns an empty map.
                    StringBuilder key = new StringBuilder();
                    if (caseSensitive.contains("backup_id")) {
                        key.append(r.getBackupId());
                    }
                    if (caseSensitive.contains("backup_type")) {
                        key.append(r.getBackupType());
                    }
                    if (caseSensitive.contains("backup_record_id")) {
                        key.append(r.getRecordId());
                    }
                    if (caseSensitive.contains("backup_pfid")) {
                        key.append(r.getPfid());
                    }
                    if (caseSensitive.contains("upload_record_id")) {
                        key.append(r.getUploadRecordId());
                    }
                    if (caseSensitive.contains("backup_status")) {
                        key.append(r.getBackupStatus());
                    }
                    if (caseSensitive.contains("backup_dir")) {
                        key.append(r.getDir());
                    }
                    if (caseSensitive.contains("backup_file_name")) {
                        key.append(r.getFileName());
                    }
                    if (caseSensitive.contains("backup_file_path")) {
                        key.append(r.getFilePath());
                    }
                    if (caseSensitive.contains("backup_file_size")) {
                        key.append(r.getFileSize());
                    }
                    if (caseSensitive.contains("backup_last_modified")) {
                        key.append(r.getLastModified());
                    }
                    if (caseSensitive.contains("backup_meta_info")) {
                        key.append(r.getMetaInfo());
                    }
                    if (caseSensitive.contains("backup_file_md5")) {
                        key.append(r.getFileMd5());
                    }
                    if (caseSensitive.contains("backup_file_sha1")) {
                        key.append(r.getFileSha1());
                    }
                    res.put(key.toString(), r);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logError("[queryMap] error: " + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return res;
    }

    /**
     * Reads the table_last_times row for the id/type pair into a BackupTaskTimer; null stands for
     * no row, a null database or an error. On an error with a non-empty message, a custom stats
     * event carrying the id, type and message is sent once the cursor is closed and the database
     * released.
     */
    @Override
    public BackupTaskTimer queryTaskTimer(String backupId, String backupType) {
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[queryTaskTimer] error: db is null");
            return null;
        }
        String message = "";
        Cursor cursor = null;
        try {
            String[] columns = new String[]{
                    "backup_id",
                    "backup_type",
                    "backup_begin_time",
                    "backup_last_time",
                    "backup_total_count",
                    "backup_success_count",
                    "backup_success_size",
                    "backup_back_cost_time",
                    "backup_run_cost_time",
                    "backup_task_id",
                    "backup_last_info"
            };
            String where = "backup_id = ? AND backup_type = ?";
            cursor = db.query("table_last_times", columns, where, new String[]{backupId, backupType}, null, null, null, null);
            if (cursor.moveToFirst()) {
                BackupTaskTimer result = new BackupTaskTimer();
                result.setBackupId(cursor.getString(cursor.getColumnIndex("backup_id")));
                result.setBackupType(cursor.getString(cursor.getColumnIndex("backup_type")));
                result.setBeginTime(cursor.getLong(cursor.getColumnIndex("backup_begin_time")));
                result.setLastFinishTime(cursor.getLong(cursor.getColumnIndex("backup_last_time")));
                result.setSuccessCount(cursor.getInt(cursor.getColumnIndex("backup_success_count")));
                result.setTotalCount(cursor.getInt(cursor.getColumnIndex("backup_total_count")));
                result.setSuccessSize(cursor.getLong(cursor.getColumnIndex("backup_success_size")));
                result.setBackgroundCostTime(cursor.getLong(cursor.getColumnIndex("backup_back_cost_time")));
                result.setRunCostTime(cursor.getLong(cursor.getColumnIndex("backup_run_cost_time")));
                result.setBackupTaskId(cursor.getString(cursor.getColumnIndex("backup_task_id")));
                result.setLastInfo(cursor.getString(cursor.getColumnIndex("backup_last_info")));
                return result;
            }
            // Returning here skips the report because message is still empty; only the catch sets
            // it.
            return null;
        } catch (Exception e1) {
            message = e1.getMessage();
            logError("[queryTaskTimer] error: " + e1.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        if (!TextUtils.isEmpty(message)) {
            HashMap<String, String> m = new HashMap<>();
            m.put("ev_ac", "clouddrive_exception_counting");
            m.put("backup_id", backupId);
            m.put("backup_type", backupType);
            m.put("exp", message);
            CloudDriveStats.statCustom("backup_task_timer_query", null, m);
        }
        return null;
    }

    /**
     * Writes settings into table_settings keyed by backup_uid: updates the matching row when the
     * user id is non-empty and a row exists, otherwise inserts one. backup_content_info holds
     * settings.toJson(), the array getSetting and getSettingList parse back. Any failure,
     * including a failed insert, rolls back and returns false.
     */
    @Override
    public boolean updateSetting(BackupSettings2 settings) {
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[updateSetting] error: db is null");
            return false;
        }
        db.beginTransaction();
        try {
            boolean res = false;
            int upd = 0;
            ContentValues values = new ContentValues();
            values.put("backup_id", settings.getBackupId());
            values.put("backup_device_model", settings.getBackupDeviceModel());
            values.put("backup_content_info", settings.toJson().toString());
            String uid = settings.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                // If the uid is stored in several rows all of them are updated; upd above 1 still
                // counts as success.
                upd = db.update("table_settings", values, "backup_uid = ?", new String[]{uid});
            }
            if (upd == 0) {
                // backup_uid is put only for the insert, since on the update path it is the match
                // key; an empty uid always reaches this insert.
                values.put("backup_uid", settings.getUserId());
                db.insertOrThrow("table_settings", null, values);
                upd++;
            }
            db.setTransactionSuccessful();
            if (upd > 0) {
                res = true;
            }
            return res;
        } catch (Exception e) {
            logError("[updateSetting] error: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            BackupDbManager.InstanceHolder.getInstance().release();
        }
    }

    /**
     * Sets only backup_status on rows matching the caller's where clause; true when at least one
     * row changed, false for no match, a null database or an error.
     */
    @Override
    public boolean updateStatus(String table, String whereClause, String[] whereArgs, int status) {
        boolean res = false;
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[updateState1] error: db is null");
            return false;
        }
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("backup_status", status);
            int upd = db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
            if (upd > 0) {
                res = true;
            }
        } catch (Exception e) {
            logError("[updateState1] error: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return res;
    }

    /**
     * Like updateStatus but writes the caller's ContentValues; an empty values set makes
     * SQLiteDatabase.update throw, which the catch turns into false.
     */
    @Override
    public boolean updateValues(String table, String whereClause, String[] whereArgs, ContentValues values) {
        boolean res = false;
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[updateState3] error: db is null");
            return false;
        }
        db.beginTransaction();
        try {
            int upd = db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
            if (upd > 0) {
                res = true;
            }
        } catch (Exception e) {
            logError("[updateState3] error: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            BackupDbManager.InstanceHolder.getInstance().release();
        }
        return res;
    }

    /**
     * Saves a BackupTaskTimer as the one table_last_times row for its id/type pair, updating in
     * place, collapsing duplicates or inserting as needed, all in one transaction. Returns true
     * when a row ended up written. Unexpected row counts and errors go to the performance stats,
     * the error report after the transaction has ended.
     */
    @Override
    public boolean updateTaskTimer(BackupTaskTimer timer) {
        boolean res = false;
        int upd = 0;
        SQLiteDatabase db = BackupDbManager.InstanceHolder.getInstance().open(context);
        if (db == null) {
            logError("[updateTaskTimer] error: db is null");
            return false;
        }
        db.beginTransaction();
        // Declared outside the try so the catch and the reporting after finally can read them.
        String backupId = "";
        String backupType = "";
        String error = "";
        try {
            ContentValues values = new ContentValues();
            values.put("backup_id", timer.getBackupId());
            values.put("backup_type", timer.getBackupType());
            values.put("backup_last_time", timer.getLastFinishTime());
            values.put("backup_success_count", timer.getSuccessCount());
            values.put("backup_total_count", timer.getTotalCount());
            values.put("backup_begin_time", timer.getBeginTime());
            values.put("backup_success_size", timer.getSuccessSize());
            values.put("backup_back_cost_time", timer.getBackgroundCostTime());
            values.put("backup_run_cost_time", timer.getRunCostTime());
            values.put("backup_task_id", timer.getBackupTaskId());
            values.put("backup_last_info", timer.getLastInfo());

            backupId = timer.getBackupId();
            backupType = timer.getBackupType();
            // With an empty id or type no update is tried, upd stays 0 and a new row is inserted
            // with those values.
            if (!TextUtils.isEmpty(backupId) && !TextUtils.isEmpty(backupType)) {
                String where = "backup_id = ? AND backup_type = ?";
                upd = db.update("table_last_times", values, where, new String[]{backupId, backupType});
            }
            // More than one match means duplicate rows for the pair; they are deleted and one
            // fresh row inserted in their place. Example: update hits 2 rows, delete removes 2,
            // upd becomes 0, the insert makes it 1 and nothing is reported. If delete removed a
            // different count, say 1 of 3, upd stays 3, no insert runs and 3 is reported.
            if (upd > 1) {
                int del = db.delete("table_last_times", "backup_id = ? AND backup_type = ?", new String[]{backupId, backupType});
                if (del == upd) {
                    upd = 0;
                }
            }
            if (upd == 0) {
                db.insertOrThrow("table_last_times", null, values);
                upd++;
            }
            db.setTransactionSuccessful();
            // A normal update or insert leaves upd at 1, so a report here means duplicates were
            // not collapsed.
            if (upd != 1) {
                CloudDriveStats.PerformanceStats.reportBackupTimerSave(backupId, backupType, upd, "");
            }
        } catch (Exception e) {
            error = e.getMessage();
            logError("[updateTaskTimer] error: " + e.getMessage());
            // a failed update always reports false
            upd = 0;
        } finally {
            db.endTransaction();
            BackupDbManager.InstanceHolder.getInstance().release();
        }

        if (upd > 0) {
            res = true;
        }
        // The error report carries empty id and type and a count of 0; an exception with a null
        // message leaves error empty, so nothing is reported for it although the call still
        // returns false.
        if (!TextUtils.isEmpty(error)) {
            CloudDriveStats.PerformanceStats.reportBackupTimerSave("", "", 0, error);
        }
        return res;
    }
}
