/*
 * Stores and reads file metadata rows in the file_information table through one SafeDatabase
 * wrapper, and serves the query side of FileStore. Writes come as path-keyed map updates, prepared
 * INSERT OR IGNORE and INSERT OR REPLACE batches, a full-row update by path and a free
 * where-clause update. Reads turn cursor rows into FileRecord objects or into column-name maps.
 * Every public method catches any Throwable, logs it through ULog and returns 0, null or the list
 * built so far, so callers learn of failure only from the return value. batchUpdateByFilePath,
 * getCount, both inserts and updateFileInfo wrap their work in beginTransaction with
 * commitTransaction in a finally block.
 */
package app.filedb;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint check that getColumnIndex may return -1; each column read by name below is one
 * that the same method lists in its projection.
 */
@SuppressLint("Range")
public class FileDatabase implements FileStore {
    /**
     * The single wrapper that every read, write, transaction call and close in this class goes
     * through.
     */
    private final SafeDatabase database;

    /**
     * Package-private, so instances are created only from within app.filedb, each building its own
     * SafeDatabase from the given context.
     */
    FileDatabase(Context applicationContext) {
        database = new SafeDatabase(applicationContext);
    }

    /**
     * Applies one column update per map and returns the total rows changed. For example, the map
     * {FILE_PATH="/a/x.jpg", I_NEW="0"} sets I_NEW to "0" on rows whose FILE_PATH equals
     * "/a/x.jpg" under plain =, not the LOWER() match used elsewhere.
     */
    public int batchUpdateByFilePath(List<Map<String, String>> fileRecords) {
        int updateCount = 0;
        try {
            System.currentTimeMillis();
            database.beginTransaction();
            // The loop mutates the caller's maps: FILE_PATH is removed from each, so a map reused
            // after this call no longer holds that key.
            for (Map<String, String> fileRecord : fileRecords) {
                // The FILE_PATH entry selects the row; the remaining entries are the new column values.
                String path = fileRecord.remove("FILE_PATH");
                // Null or empty paths are skipped without counting, so a batch of such maps
                // returns 0.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                for (Map.Entry<String, String> entry : fileRecord.entrySet()) {
                    values.put(entry.getKey(), entry.getValue());
                }
                // Every remaining key becomes a column name and every value is stored as a string.
                // If two records match one row each, updateCount ends at 2.
                int updatedRows = database.update("file_information", values, "FILE_PATH=?", new String[]{path});
                updateCount += updatedRows;
            }
            System.currentTimeMillis();
            fileRecords.size();
        } catch (Throwable e) {
            e.getLocalizedMessage();
            // An exception ends the loop at that record; updateCount keeps the rows counted for
            // earlier records and is still returned.
            ULog.e("FileDB batchUpdateByFilePath:", e.getLocalizedMessage());
        } finally {
            // Runs whether the loop finished or threw, pairing with the beginTransaction above.
            database.commitTransaction();
        }
        return updateCount;
    }

    /**
     * Closes the wrapper that all other methods here use.
     */
    void close() {
        database.close();
    }

    /**
     * Returns the number of rows deleted. A null path makes replace throw, which the catch logs,
     * and 0 is returned.
     */
    public int deleteByPath(String path) {
        int deleteCount = 0;
        // Backslash is escaped before % and _ so the backslashes added for those two are not
        // escaped a second time. "/a/my_dir" becomes the pattern "/a/my\_dir/%", so "_" matches
        // only itself and "/a/myXdir/f" is kept.
        try {
            // LOWER() on both the argument and the column makes the match case-insensitive.
            // For "/a/B" it removes "/a/b" and "/A/b/x.jpg" but not "/a/bc".
            String pattern = path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%";
            // Deletes the path itself and everything below it.
            deleteCount =
                    database.delete(
                            "file_information",
                            "LOWER(FILE_PATH) = LOWER(?) OR LOWER(FILE_PATH) LIKE LOWER(?) ESCAPE '\\'",
                            new String[]{path, pattern});
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB delete:", e.getLocalizedMessage());
        }
        return deleteCount;
    }

    /**
     * The ids are joined with commas straight into the SQL text, so ["3","7"] yields FILE_ID IN
     * (3,7); no selection arguments are bound.
     */
    public int deleteByIds(List<String> ids) {
        int delete = 0;
        try {
            delete = database.delete("file_information", "FILE_ID IN (" + Joiner.on(",").join(ids) + ")", null);
        } catch (Throwable e) {
            e.getLocalizedMessage();
            // Failures here are logged at debug level, while the other methods log at error level.
            ULog.d("FileDB delete:", e.getLocalizedMessage());
        }
        return delete;
    }

    /**
     * selection and selectionArgs go to execAndCountChanges as given, with no table name added
     * here; the result is its return value, or 0 if anything throws.
     */
    public int getCount(String selection, String[] selectionArgs) {
        int cursor = 0;
        try {
            database.beginTransaction();
            cursor = database.execAndCountChanges(selection, selectionArgs);
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB getCount:", e.getLocalizedMessage());
        } finally {
            // Paired with the beginTransaction above and run even when the call throws.
            database.commitTransaction();
        }
        return cursor;
    }

    /**
     * Inserts each record's first eleven columns and returns how many rows were actually added.
     */
    public int insertOrIgnore(List<FileRecord> fileRecords) {
        int insertCount = 0;
        // Declared outside the try so the finally block can close the compiled statement.
        SQLiteStatement statement = null;
        try {
            statement =
                    database.compileStatement(
                            "INSERT OR IGNORE INTO file_information(FILE_PATH,FILE_NAME,FILE_TYPE,SIZE,PARENT_PATH,MODIFIED_TIME,ACCESS_TIME,I_SDCARD,SOURCE,SUB_FILE_TYPE,I_NEW) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            // The statement is compiled once and reused for every record inside one transaction.
            database.beginTransaction();
            if (statement != null) {
                for (FileRecord fileRecord : fileRecords) {
                    // All eleven indexes are bound again on each pass, so no value carries over
                    // from the previous record. bindString rejects null, and that exception falls
                    // outside the inner try, so a null path, name or parent path ends the whole
                    // loop through the outer catch.
                    statement.bindString(1, fileRecord.getFilePath());
                    statement.bindString(2, fileRecord.getFileName());
                    statement.bindLong(3, fileRecord.getFileType());
                    statement.bindLong(4, fileRecord.getSize());
                    statement.bindString(5, fileRecord.getParentPath());
                    statement.bindLong(6, fileRecord.getModifiedTime());
                    statement.bindLong(7, fileRecord.getAccessTime());
                    statement.bindLong(8, fileRecord.getSdcardFlag());
                    statement.bindLong(9, fileRecord.getSource());
                    statement.bindLong(10, fileRecord.getSubFileType());
                    statement.bindLong(11, fileRecord.getNewFlag());
                    try {
                        // executeInsert returns -1 when OR IGNORE skips a row, so only new rows
                        // count: with three records of which one path already exists, the result
                        // is 2.
                        long result = statement.executeInsert();
                        if (result > -1) {
                            insertCount++;
                        }
                    } catch (Exception e) {
                        // An exception from executing one record skips only that record; the loop
                        // goes on with the next one.
                        continue;
                    }
                }
            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB insertOrIgnore:", e.getLocalizedMessage());
        } finally {
            // The transaction is committed before the statement is closed, on both the normal and
            // the failure path.
            database.commitTransaction();
            if (statement != null) {
                statement.close();
            }
        }
        return insertCount;
    }

    /**
     * Writes twenty columns per record with INSERT OR REPLACE and returns how many inserts
     * succeeded. A replaced row also counts, so two records whose paths already exist still give
     * 2.
     */
    public int insertOrReplace(List<FileRecord> fileRecords) {
        int insertCount = 0;
        SQLiteStatement statement = null;
        try {
            statement =
                    database.compileStatement(
                            "INSERT OR REPLACE INTO file_information(FILE_PATH,FILE_NAME,FILE_TYPE,SIZE,PARENT_PATH,MODIFIED_TIME,ACCESS_TIME,I_SDCARD,SOURCE,SUB_FILE_TYPE,I_NEW,I_CLOUD,I_CLOUD_EXIST,FILE_SHOT_TIME,FILE_SHA,FILE_LBS_LON,FILE_LBS_LAT,FILE_LBS_CITY,FILE_PATH_MD5,NAME_SPACE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            database.beginTransaction();
            if (statement != null) {
                for (FileRecord fileRecord : fileRecords) {
                    statement.bindString(1, fileRecord.getFilePath());
                    statement.bindString(2, fileRecord.getFileName());
                    statement.bindLong(3, fileRecord.getFileType());
                    statement.bindLong(4, fileRecord.getSize());
                    statement.bindString(5, fileRecord.getParentPath());
                    statement.bindLong(6, fileRecord.getModifiedTime());
                    statement.bindLong(7, fileRecord.getAccessTime());
                    statement.bindLong(8, fileRecord.getSdcardFlag());
                    statement.bindLong(9, fileRecord.getSource());
                    statement.bindLong(10, fileRecord.getSubFileType());
                    statement.bindLong(11, fileRecord.getNewFlag());
                    statement.bindLong(12, fileRecord.getCloudFlag());
                    statement.bindLong(13, fileRecord.getCloudExistFlag());
                    statement.bindLong(14, fileRecord.getShotTime());
                    // As with the other text columns, the SHA, city and path-hash strings must be
                    // non-null for bindString, or the outer catch ends the batch; the coordinates
                    // bind as doubles.
                    statement.bindString(15, fileRecord.getFileSha());
                    statement.bindDouble(16, fileRecord.getLbsLon());
                    statement.bindDouble(17, fileRecord.getLbsLat());
                    statement.bindString(18, fileRecord.getLbsCity());
                    statement.bindString(19, fileRecord.getPathMd5());
                    statement.bindLong(20, fileRecord.getNameSpace());
                    try {
                        // The -1 check and the per-record catch below work as in insertOrIgnore.
                        long result = statement.executeInsert();
                        if (result > -1) {
                            insertCount++;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB insertOrUpdate:", e.getLocalizedMessage());
        } finally {
            database.commitTransaction();
            if (statement != null) {
                statement.close();
            }
        }
        return insertCount;
    }

    /**
     * Looks up one row whose FILE_PATH equals filePath ignoring case, so "/A/B.jpg" finds
     * "/a/b.jpg".
     */
    public FileRecord queryByPath(String filePath) {
        FileRecord fileRecord = null;
        Cursor cursor = null;
        try {
            cursor =
                    database.query(
                            "file_information",
                            new String[]{
                                    "FILE_ID",
                                    "FILE_PATH",
                                    "FILE_NAME",
                                    "FILE_TYPE",
                                    "SIZE",
                                    "PARENT_PATH",
                                    "MODIFIED_TIME",
                                    "ACCESS_TIME",
                                    "I_SDCARD",
                                    "SOURCE",
                                    "SUB_FILE_TYPE",
                                    "I_NEW",
                                    "I_CLOUD",
                                    "I_CLOUD_EXIST",
                                    "FILE_SHOT_TIME",
                                    "FILE_SHA",
                                    "FILE_LBS_LON",
                                    "FILE_LBS_LAT",
                                    "FILE_LBS_CITY",
                                    "FILE_PATH_MD5",
                                    "NAME_SPACE"
                            },
                            "LOWER(FILE_PATH) = LOWER(?)", new String[]{filePath}, null, null, null, null);
            // Only the first matching row is returned.
            if (cursor != null && cursor.moveToNext()) {
                // Columns are found by name, so their order in the projection does not matter;
                // ints, longs, doubles and strings follow the declared setter types.
                FileRecord file = new FileRecord();
                file.setFileId(cursor.getInt(cursor.getColumnIndex("FILE_ID")));
                file.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
                file.setFileName(cursor.getString(cursor.getColumnIndex("FILE_NAME")));
                file.setFileType(cursor.getInt(cursor.getColumnIndex("FILE_TYPE")));
                file.setSize(cursor.getLong(cursor.getColumnIndex("SIZE")));
                file.setParentPath(cursor.getString(cursor.getColumnIndex("PARENT_PATH")));
                file.setModifiedTime(cursor.getLong(cursor.getColumnIndex("MODIFIED_TIME")));
                file.setAccessTime(cursor.getLong(cursor.getColumnIndex("ACCESS_TIME")));
                file.setSdcardFlag(cursor.getInt(cursor.getColumnIndex("I_SDCARD")));
                file.setSource(cursor.getInt(cursor.getColumnIndex("SOURCE")));
                file.setSubFileType(cursor.getInt(cursor.getColumnIndex("SUB_FILE_TYPE")));
                file.setNewFlag(cursor.getInt(cursor.getColumnIndex("I_NEW")));
                file.setCloudFlag(cursor.getInt(cursor.getColumnIndex("I_CLOUD")));
                file.setCloudExistFlag(cursor.getInt(cursor.getColumnIndex("I_CLOUD_EXIST")));
                file.setShotTime(cursor.getLong(cursor.getColumnIndex("FILE_SHOT_TIME")));
                file.setFileSha(cursor.getString(cursor.getColumnIndex("FILE_SHA")));
                file.setLbsLon(cursor.getDouble(cursor.getColumnIndex("FILE_LBS_LON")));
                file.setLbsLat(cursor.getDouble(cursor.getColumnIndex("FILE_LBS_LAT")));
                file.setLbsCity(cursor.getString(cursor.getColumnIndex("FILE_LBS_CITY")));
                file.setPathMd5(cursor.getString(cursor.getColumnIndex("FILE_PATH_MD5")));
                file.setNameSpace(cursor.getInt(cursor.getColumnIndex("NAME_SPACE")));
                // Set only once every column has been read, so a failure part-way through leaves
                // the result null.
                fileRecord = file;
            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB query:", e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null means no matching row or a failure; the cursor is closed in both cases.
        return fileRecord;
    }

    /**
     * Passes selection, arguments, grouping, ordering and limit straight to the query with no
     * HAVING clause, and maps each row to a FileRecord.
     */
    public List<FileRecord> query(String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        List<FileRecord> fileRecords = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor =
                    database.query(
                            "file_information",
                            new String[]{
                                    "FILE_ID",
                                    "FILE_PATH",
                                    "FILE_NAME",
                                    "FILE_TYPE",
                                    "SIZE",
                                    "PARENT_PATH",
                                    "MODIFIED_TIME",
                                    "ACCESS_TIME",
                                    "I_SDCARD",
                                    "SOURCE",
                                    "SUB_FILE_TYPE",
                                    "I_NEW",
                                    "I_CLOUD",
                                    "I_CLOUD_EXIST",
                                    "FILE_SHOT_TIME",
                                    "FILE_SHA",
                                    "FILE_LBS_LON",
                                    "FILE_LBS_LAT",
                                    "FILE_LBS_CITY",
                                    "FILE_PATH_MD5",
                                    "NAME_SPACE"
                            },
                            selection, selectionArgs, groupBy, null, orderBy, limit);
            // No cursor or no rows gives an empty list rather than null.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FileRecord fileRecord = new FileRecord();
                    fileRecord.setFileId(cursor.getInt(cursor.getColumnIndex("FILE_ID")));
                    fileRecord.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
                    fileRecord.setFileName(cursor.getString(cursor.getColumnIndex("FILE_NAME")));
                    fileRecord.setFileType(cursor.getInt(cursor.getColumnIndex("FILE_TYPE")));
                    fileRecord.setSize(cursor.getLong(cursor.getColumnIndex("SIZE")));
                    fileRecord.setParentPath(cursor.getString(cursor.getColumnIndex("PARENT_PATH")));
                    fileRecord.setModifiedTime(cursor.getLong(cursor.getColumnIndex("MODIFIED_TIME")));
                    fileRecord.setAccessTime(cursor.getLong(cursor.getColumnIndex("ACCESS_TIME")));
                    fileRecord.setSdcardFlag(cursor.getInt(cursor.getColumnIndex("I_SDCARD")));
                    fileRecord.setSource(cursor.getInt(cursor.getColumnIndex("SOURCE")));
                    fileRecord.setSubFileType(cursor.getInt(cursor.getColumnIndex("SUB_FILE_TYPE")));
                    fileRecord.setNewFlag(cursor.getInt(cursor.getColumnIndex("I_NEW")));
                    fileRecord.setCloudFlag(cursor.getInt(cursor.getColumnIndex("I_CLOUD")));
                    fileRecord.setCloudExistFlag(cursor.getInt(cursor.getColumnIndex("I_CLOUD_EXIST")));
                    fileRecord.setShotTime(cursor.getLong(cursor.getColumnIndex("FILE_SHOT_TIME")));
                    fileRecord.setFileSha(cursor.getString(cursor.getColumnIndex("FILE_SHA")));
                    fileRecord.setLbsLon(cursor.getDouble(cursor.getColumnIndex("FILE_LBS_LON")));
                    fileRecord.setLbsLat(cursor.getDouble(cursor.getColumnIndex("FILE_LBS_LAT")));
                    fileRecord.setLbsCity(cursor.getString(cursor.getColumnIndex("FILE_LBS_CITY")));
                    fileRecord.setPathMd5(cursor.getString(cursor.getColumnIndex("FILE_PATH_MD5")));
                    fileRecord.setNameSpace(cursor.getInt(cursor.getColumnIndex("NAME_SPACE")));
                    // Records are appended one by one, so an exception part-way through leaves the
                    // rows read so far in the list.
                    fileRecords.add(fileRecord);
                }
            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB query:", e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null: empty on failure or no match, partial if reading stopped midway.
        return fileRecords;
    }

    /**
     * Reads any chosen columns and returns one map per row, keyed by column name, with values
     * typed by what SQLite stored.
     */
    public List<Map<String, Object>> queryRaw(String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor =
                    database.query(
                            "file_information",
                            columns,
                            selection,
                            selectionArgs,
                            groupBy,
                            null, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, Object> map = new HashMap<>();
                    // The type is checked per cell, so one column can yield different Java types
                    // across rows.
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String key = cursor.getColumnName(i);
                        Object value;
                        // NULL cells fall through to the default branch, where getString returns
                        // null.
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                // Integers come back as Long even for columns that query() reads
                                // with getInt, such as FILE_TYPE.
                                value = cursor.getLong(i);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                // Real values come back as Double, so doubles such as the
                                // coordinates keep their full precision here.
                                value = cursor.getDouble(i);
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                // Blob cells are returned as byte arrays.
                                value = cursor.getBlob(i);
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                            default:
                                value = cursor.getString(i);
                                break;
                        }
                        // NULL cells are left out of the map: a row with SIZE 10 and FILE_SHA NULL
                        // gives {SIZE=10}.
                        if (!TextUtils.isEmpty(key) && value != null) {
                            map.put(key, value);
                        }
                    }
                    // A row whose selected cells are all NULL is dropped, so the list can hold
                    // fewer entries than the cursor had rows.
                    if (!map.isEmpty()) {
                        resultList.add(map);
                    }
                }
            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB query:", e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Overwrites all twenty data columns of the row whose path matches the record's path ignoring
     * case; FILE_ID is not written.
     */
    public int updateFileInfo(FileRecord fileRecord) {
        int updateCount = 0;
        try {
            ContentValues values = new ContentValues();
            // FILE_PATH is written too, so a stored "/A/b.jpg" matched by a record holding
            // "/a/b.jpg" takes on the record's casing.
            values.put("FILE_PATH", fileRecord.getFilePath());
            values.put("FILE_NAME", fileRecord.getFileName());
            values.put("FILE_TYPE", fileRecord.getFileType());
            values.put("SIZE", fileRecord.getSize());
            values.put("PARENT_PATH", fileRecord.getParentPath());
            values.put("MODIFIED_TIME", fileRecord.getModifiedTime());
            values.put("ACCESS_TIME", fileRecord.getAccessTime());
            values.put("I_SDCARD", fileRecord.getSdcardFlag());
            values.put("SOURCE", fileRecord.getSource());
            values.put("SUB_FILE_TYPE", fileRecord.getSubFileType());
            values.put("I_NEW", fileRecord.getNewFlag());
            values.put("I_CLOUD", fileRecord.getCloudFlag());
            values.put("I_CLOUD_EXIST", fileRecord.getCloudExistFlag());
            values.put("FILE_SHOT_TIME", fileRecord.getShotTime());
            values.put("FILE_SHA", fileRecord.getFileSha());
            values.put("FILE_LBS_LON", fileRecord.getLbsLon());
            values.put("FILE_LBS_LAT", fileRecord.getLbsLat());
            values.put("FILE_LBS_CITY", fileRecord.getLbsCity());
            values.put("FILE_PATH_MD5", fileRecord.getPathMd5());
            values.put("NAME_SPACE", fileRecord.getNameSpace());
            // The transaction is begun only after the values are built, and the finally block
            // commits it.
            database.beginTransaction();
            updateCount =
                    database.update(
                            "file_information", values, "LOWER(FILE_PATH) = LOWER(?)", new String[]{fileRecord.getFilePath()});
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB update:", e.getLocalizedMessage());
        } finally {
            database.commitTransaction();
        }
        return updateCount;
    }

    /**
     * Updates the rows selected by whereClause with each map entry as column and string value, and
     * returns the rows changed or 0 on failure.
     */
    public int updateWhere(Map<String, String> values, String whereClause, String[] whereArgs) {
        int updateCount = 0;
        try {
            ContentValues contentValues = new ContentValues();
            // A null or empty map leaves contentValues empty, and it is still passed to update.
            if (values != null && !values.isEmpty()) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    contentValues.put(entry.getKey(), entry.getValue());
                }
            }
            // Unlike the batch writers, this update runs without beginTransaction or
            // commitTransaction.
            updateCount =
                    database.update(
                            "file_information", contentValues, whereClause, whereArgs);
        } catch (Throwable e) {
            e.getLocalizedMessage();
            ULog.e("FileDB update:", e.getLocalizedMessage());
        }
        return updateCount;
    }
}
