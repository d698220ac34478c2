/*
 * Stores download records as rows in SQLite tables whose name each caller passes in, turning
 * FileDownloadRecord fields into columns and back. Every public method calls assertNotOnMainThread
 * first, opens the database through BackupConfigManager and calls release in a finally block.
 * Writes run inside a transaction that commits only if no exception escapes; failures become
 * false, zero, null or an empty or partial result, and most are logged. Record inserts and updates
 * go through insertOrUpdateInner and updateRecordValues, and record reads go through
 * queryRecordCursor, whose column list depends on whether the table is folder_records. The
 * instance keeps lastCreateTime and createTimeSequence across calls so that the create times it
 * hands out on insert keep rising.
 */
package download.db

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.text.TextUtils
import app.context2.Logger2
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.model.FileScanState
import com.uc.sdk.ulog.ULog
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * Lint's Range check is turned off because getColumnIndex results go straight into cursor getters
 * here; a column missing from the projection would give -1 to the getter.
 */
@SuppressLint("Range")
class FileDownloadDatabase(private val context: Context) : DownloadRecordStore {
    /**
     * Start of the current create-time window: the clock reading seen by the last insert that
     * found the clock past lastCreateTime plus createTimeSequence. It starts at 0, so the first
     * insert opens a new window.
     */
    private var lastCreateTime: Long = 0L
    /**
     * Offset added to lastCreateTime for each further insert in the same window, reset to 0 when a
     * new window opens; the create time handed out always equals lastCreateTime plus this value
     * after the update.
     */
    private var createTimeSequence: Long = 0L

    /**
     * Compares the main looper's thread with the calling thread and passes the result to
     * Logger2.assertTrue; what happens when the check fails is left to Logger2. Every query in
     * this class runs synchronously on the calling thread.
     */
    private fun assertNotOnMainThread() {
        Logger2.assertTrue(
            Looper.getMainLooper().thread != Thread.currentThread(),
            true,
            "Should Not call on UI thread!"
        )
    }

    /**
     * One fixed tag for every error in this store, so they can be filtered together.
     */
    private fun loge(msg: String) {
        ULog.e("FileDlDataBase", msg)
    }
    /**
     * Writes one record into an already open database. When needQuery is false and the record has
     * a non-empty record_id, it reads the stored row to carry over its create time and stamp
     * state-change times, then updates by record_id; if that changed no row, or the update was
     * skipped, it inserts. It opens no transaction of its own, and an exception from update or
     * insertOrThrow reaches the caller, which rolls back.
     */
    private fun insertOrUpdateInner(
        tableName: String,
        databaseHelper: SQLiteDatabase,
        fileDownloadRecord: FileDownloadRecord,
        needQuery: Boolean
    ) {
        // Optional values are put only when present: null meta info or biz extra, an empty parent
        // session id and sizes of zero or less are left out, so an update keeps what the row
        // already holds for them and an insert leaves them unset.
        val contentValues = ContentValues()
        contentValues.put("session_id", fileDownloadRecord.getSessionId())
        // Stored as the state's code(); getRecord and getRecords turn it back with
        // State.parseFrom.
        contentValues.put("record_state", fileDownloadRecord.getState().code())
        contentValues.put("dl_ref_id", fileDownloadRecord.getDlRefId())
        contentValues.put("dl_ref_lib", fileDownloadRecord.getDlRefLib())
        val jsonObject = fileDownloadRecord.getMetaInfo()
        if (jsonObject != null) {
            contentValues.put("record_meta_info", jsonObject.toString())
        }
        if (!TextUtils.isEmpty(fileDownloadRecord.getParentSessionId())) {
            contentValues.put("p_session_id", fileDownloadRecord.getParentSessionId())
        }
        if (fileDownloadRecord.getFileSize() > 0) {
            contentValues.put("file_size", fileDownloadRecord.getFileSize())
        }
        if (fileDownloadRecord.getDlFileSize() > 0) {
            contentValues.put("dl_file_size", fileDownloadRecord.getDlFileSize())
        }
        if (fileDownloadRecord.getBizExtra() != null) {
            contentValues.put("dl_biz_extra", fileDownloadRecord.getBizExtra().toString())
        }
        // From here the remaining columns are put unconditionally, like the first four, so a null
        // value on the record overwrites the stored one on update.
        contentValues.put("file_type", fileDownloadRecord.getFileType())
        contentValues.put("dl_resolution", fileDownloadRecord.getResolution())
        contentValues.put("video_trans_status", fileDownloadRecord.getVideoTransStatus())
        contentValues.put("video_max_resolution", fileDownloadRecord.getOriginResolution())
        // Saved as the FileScanState's numeric state, which the readers turn back with
        // FileScanState.fromCode.
        contentValues.put("scan_state", fileDownloadRecord.getScanState().state)
        contentValues.put("file_name_suffix", fileDownloadRecord.getFileNameSuffix())
        contentValues.put("audio_node_type", fileDownloadRecord.getAudioNoteType())

        val uniqueRecordKey = fileDownloadRecord.getRecordId()
        // True when the record has no record_id; such a record skips the lookup and the update and
        // goes straight to insert, since no row could match it.
        val contains = TextUtils.isEmpty(uniqueRecordKey)
        var cursor: Cursor? = null
        var updated: Int = 0
        // needQuery set to true, as insertRecords passes, also skips this block, so each record in
        // that batch is inserted without looking for an existing row.
        if (!contains && !needQuery) {
            try {
                cursor = queryRecordCursor(
                    tableName,
                    databaseHelper,
                    "record_id = ?",
                    arrayOf(uniqueRecordKey),
                    null,
                    null,
                    null,
                    null
                )
                // With no matching row nothing is carried over; the update below then changes zero
                // rows and the record is inserted.
                if (cursor!!.moveToFirst()) {
                    // oldState holds the record's in-memory state and newState the state read from
                    // the stored row; they differ when the caller is writing a new state.
                    val oldState = fileDownloadRecord.getState()
                    val newState = FileDownloadRecord.State.parseFrom(
                        cursor!!.getInt(
                            cursor!!.getColumnIndex(
                                "record_state"
                            )
                        )
                    )
                    // Only a real state change stamps record_state_update_time, and only a change
                    // into Downloaded stamps the finish time, on both the row and the record;
                    // rewriting a record in the same state leaves both times as stored.
                    if (oldState != newState) {
                        contentValues.put(
                            "record_state_update_time", System.currentTimeMillis()
                        )
                        if (fileDownloadRecord.getState() == FileDownloadRecord.State.Downloaded) {
                            // The update time and the finish time come from separate clock reads,
                            // so they can differ by a millisecond.
                            val currentTimeMillis = System.currentTimeMillis()
                            contentValues.put("record_finish_time", currentTimeMillis)
                            fileDownloadRecord.setFinishTime(currentTimeMillis)
                        }
                    }
                    // The row's create time is copied back so the caller sees the original value;
                    // record_create_time is not in contentValues on this path, so the update never
                    // changes it.
                    val createTime = cursor!!.getLong(cursor!!.getColumnIndex("record_create_time"))
                    fileDownloadRecord.setCreateTime(createTime)
                }
            } catch (e: Exception) {
                loge("insertOrUpdateInner error: " + e.message)
            } finally {
                closeCursorSafely(cursor)
            }
            // The count of changed rows decides the next step: 0 sends control to the insert
            // branch.
            updated = databaseHelper.update(
                tableName, contentValues, "record_id = ?", Array(1) {
                    uniqueRecordKey
                })
        }
        // Reached for records without a record_id, for batch inserts with needQuery set, and for
        // updates that matched no row.
        if (updated == 0) {
            // Records created within the same window get consecutive create times
            var currentTime = System.currentTimeMillis()
            val lastTime = lastCreateTime
            val sequence = createTimeSequence
            // Example: with lastCreateTime 1000 and sequence 0, two inserts at clock 1000 get 1001
            // and 1002 (sequence 1, then 2); an insert at clock 1005 beats 1002, opens a new
            // window and gets 1005. Each value is last plus sequence, and the next is either a
            // larger clock reading or that sum plus one, so values from this instance rise
            // strictly even if the clock stalls or steps back.
            if (currentTime > lastTime + sequence) {
                lastCreateTime = currentTime
                // sequence and 0 is always 0, so this resets the offset for the new window.
                createTimeSequence = sequence and 0
            } else {
                createTimeSequence = sequence + 1L
                currentTime = lastTime + createTimeSequence
            }
            contentValues.put("record_create_time", currentTime)
            fileDownloadRecord.setCreateTime(currentTime)
            // A record stored for the first time already in Downloaded gets its finish time set to
            // now, as a change into Downloaded does on the update path.
            if (fileDownloadRecord.getState() == FileDownloadRecord.State.Downloaded) {
                val currentTimeMillis2 = System.currentTimeMillis()
                contentValues.put("record_finish_time", currentTimeMillis2)
                fileDownloadRecord.setFinishTime(currentTimeMillis2)
            }
            // record_id is written only on insert; the update path matches on it and never changes
            // it.
            contentValues.put("record_id", fileDownloadRecord.getRecordId())
            // insertOrThrow raises an SQLException on a failed insert instead of returning
            // quietly, so one bad row fails the caller's whole transaction.
            val insert =
                databaseHelper.insertOrThrow(tableName, null as String?, contentValues)
            // The new row id becomes the record's id, which updateRecordValues and
            // insertOrUpdateRecord compare against -1.
            if (insert != -1L) {
                fileDownloadRecord.setId(insert)
            }
        }
    }

    /**
     * Queries the given table with a fixed projection matching the columns that getRecord and
     * getRecords read back. The caller owns the returned cursor and must close it, as each caller
     * here does through closeCursorSafely.
     */
    private fun queryRecordCursor(
        tableName: String,
        sQLiteDatabase: SQLiteDatabase,
        whereClause: String?,
        whereArgs: Array<out String?>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?,
    ): Cursor {
        // The two lists differ only in p_session_id, which only folder_records has; a column that
        // should round-trip has to appear in both lists and in the readers.
        val columns: Array<String> =
            if ("folder_records" == tableName) arrayOf(
                "_id",
                "record_id",
                "session_id",
                "p_session_id",
                "record_state",
                "dl_ref_id",
                "dl_ref_lib",
                "record_meta_info",
                "record_create_time",
                "record_state_update_time",
                "record_finish_time",
                "file_type",
                "file_size",
                "dl_file_size",
                "dl_biz_extra",
                "dl_resolution",
                "video_trans_status",
                "video_max_resolution",
                "scan_state",
                "file_name_suffix",
                "audio_node_type"
            ) else arrayOf(
                "_id",
                "record_id",
                "session_id",
                "record_state",
                "dl_ref_id",
                "dl_ref_lib",
                "record_meta_info",
                "record_create_time",
                "record_state_update_time",
                "record_finish_time",
                "file_type",
                "file_size",
                "dl_file_size",
                "dl_biz_extra",
                "dl_resolution",
                "video_trans_status",
                "video_max_resolution",
                "scan_state",
                "file_name_suffix",
                "audio_node_type"
            )
        return sQLiteDatabase.query(
            tableName,
            columns,
            whereClause,
            whereArgs,
            groupBy,
            having,
            orderBy,
            limit
        )
    }

    /**
     * Closes a possibly null cursor and logs instead of throwing, so it can sit in finally blocks
     * without hiding the method's own result.
     */
    private fun closeCursorSafely(cursor: Cursor?) {
        if (cursor != null) {
            try {
                cursor!!.close()
            } catch (e: Exception) {
                loge("[safeClose] error: " + e.message)
            }
        }
    }

    /**
     * Rewrites the record's stored row and returns the number of rows changed. Unlike
     * insertOrUpdateInner it never inserts and writes neither file_name_suffix nor
     * audio_node_type.
     */
    private fun updateRecordValues(
        tableName: String,
        databaseHelper: SQLiteDatabase,
        fileDownloadRecord: FileDownloadRecord
    ): Int {
        val contentValues = ContentValues()
        contentValues.put("session_id", fileDownloadRecord.getSessionId())
        contentValues.put("record_state", fileDownloadRecord.getState().code())
        contentValues.put("dl_ref_id", fileDownloadRecord.getDlRefId())
        contentValues.put("dl_ref_lib", fileDownloadRecord.getDlRefLib())
        val jsonObject = fileDownloadRecord.getMetaInfo()
        if (jsonObject != null) {
            contentValues.put("record_meta_info", jsonObject.toString())
        }
        if (!TextUtils.isEmpty(fileDownloadRecord.getParentSessionId())) {
            contentValues.put("p_session_id", fileDownloadRecord.getParentSessionId())
        }
        if (fileDownloadRecord.getFileSize() > 0) {
            contentValues.put("file_size", fileDownloadRecord.getFileSize())
        }
        if (fileDownloadRecord.getDlFileSize() > 0) {
            contentValues.put("dl_file_size", fileDownloadRecord.getDlFileSize())
        }
        if (fileDownloadRecord.getBizExtra() != null) {
            contentValues.put("dl_biz_extra", fileDownloadRecord.getBizExtra().toString())
        }
        contentValues.put("file_type", fileDownloadRecord.getFileType())
        contentValues.put("dl_resolution", fileDownloadRecord.getResolution())
        contentValues.put("video_trans_status", fileDownloadRecord.getVideoTransStatus())
        contentValues.put("video_max_resolution", fileDownloadRecord.getOriginResolution())
        contentValues.put("scan_state", fileDownloadRecord.getScanState().state)
        // Set on every call whether or not the state changed, and a Downloaded record also gets a
        // fresh finish time each time it passes through here.
        contentValues.put("record_state_update_time", System.currentTimeMillis())
        if (fileDownloadRecord.getState() == FileDownloadRecord.State.Downloaded) {
            val currentTimeMillis = System.currentTimeMillis()
            contentValues.put("record_finish_time", currentTimeMillis)
            fileDownloadRecord.setFinishTime(currentTimeMillis)
        }
        // A record with an id other than -1 is matched by row id, otherwise by record_id; with id
        // -1 and a record_id that matches nothing, the result is 0.
        return if (fileDownloadRecord.getId() != -1L) {
            databaseHelper.update(
                tableName,
                contentValues,
                "_id = ?",
                arrayOf(fileDownloadRecord.getId().toString())
            )
        } else {
            databaseHelper.update(
                tableName, contentValues,
                "record_id = ?", arrayOf(fileDownloadRecord.getRecordId())
            )
        }
    }

    /**
     * Deletes every row of the given session in one transaction and reports whether the delete ran
     * without an exception; a session with no rows still returns true.
     */
    override fun clearSession(tableName: String, sessionId: String?): Boolean {
        assertNotOnMainThread()
        // This openDatabase is paired with release in the finally block below on every path,
        // including the early return from the catch; the other public methods keep the same
        // pairing.
        val database: SQLiteDatabase = BackupConfigManager
            .getInstance().openDatabase(this.context)
        database.beginTransaction()
        try {
            database.delete(
                tableName,
                "session_id = ?",
                Array(1) { sessionId })
            // Marks the transaction for commit; without it, endTransaction in the finally block
            // rolls the delete back.
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            loge("clear error: " + exception.message)
            return false
        } finally {
            // Runs on both outcomes: it commits after setTransactionSuccessful, otherwise it rolls
            // back.
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Deletes every row whose record_id equals the key, inside a transaction; a key that matches
     * nothing still returns true.
     */
    override fun deleteRecord(tableName: String, uniqueRecordKey: String?): Boolean {
        assertNotOnMainThread()
        val database: SQLiteDatabase = BackupConfigManager
            .getInstance().openDatabase(this.context)
        database.beginTransaction()
        try {
            database.delete(
                tableName,
                "record_id = ?",
                Array(1) { uniqueRecordKey })
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            loge("delete error: " + exception.message)
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Deletes rows of one session by record_id: with isDeleteNot it keeps the listed ids and
     * deletes every other row of the session, otherwise it deletes only the listed ones. Both
     * paths run in one transaction, so a failing batch also rolls back earlier batches. A null or
     * empty list returns false before the database is opened.
     */
    override fun deleteRecords(
        tableName: String,
        recordIds: List<String?>?,
        isDeleteNot: Boolean,
        sessionId: String?
    ): Boolean {
        assertNotOnMainThread()
        if (recordIds == null || recordIds.isEmpty()) {
            return false
        }
        val database: SQLiteDatabase = BackupConfigManager.getInstance()
            .openDatabase(this.context)
        database.beginTransaction()
        try {
            // All ids go into one NOT IN clause that binds the list size plus one; ids a, b and c
            // give record_id NOT IN (?,?,?) AND session_id = ? with four arguments.
            if (isDeleteNot) {
                val stringBuilder = StringBuilder()
                stringBuilder.append("record_id")
                    .append(" NOT IN ")
                    .append("(")
                val size: Int = recordIds.size
                for (i in 0 until size) {
                    stringBuilder.append("?")
                    if (i < size - 1) {
                        stringBuilder.append(",")
                    }
                }
                stringBuilder.append(")")
                    .append(" AND ")
                    .append("session_id = ?")
                val elementList: MutableList<String?> = recordIds.toMutableList()
                // The session id goes last, to line up with the final placeholder.
                elementList.add(sessionId)
                database.delete(
                    tableName,
                    stringBuilder.toString(),
                    elementList.toTypedArray()
                )
            } else {
                // Deletes in batches of at most 500 ids
                val totalSize: Int = recordIds.size
                val tempIdList = ArrayList<String?>()
                var processedCount = 0
                var currentIdx = 0
                // Example: 1200 ids flush after the 500th and 1000th (processedCount reaches 500)
                // and after the 1200th (currentIdx reaches the total), giving batches of 500, 500
                // and 200, each also limited to the session.
                for (recordId in recordIds) {
                    processedCount++
                    currentIdx++
                    tempIdList.add(recordId)
                    if (processedCount >= 500 || currentIdx == totalSize) {
                        val stringBuilder2 = StringBuilder()
                        stringBuilder2.append("record_id")
                            .append(" IN ")
                            .append("(")
                        val batchSize: Int = tempIdList.size
                        for (k in 0 until batchSize) {
                            stringBuilder2.append("?")
                            if (k < batchSize - 1) {
                                stringBuilder2.append(",")
                            }
                        }
                        stringBuilder2.append(")")
                            .append(" AND ")
                            .append("session_id = ?")
                        // Each batch binds its ids plus session_id, so a statement here binds at
                        // most 501 arguments.
                        val list2: List<String?> = tempIdList
                        val mutableList2: MutableList<String?> = list2.toMutableList()
                        mutableList2.add(sessionId)
                        database.delete(
                            tableName,
                            stringBuilder2.toString(),
                            mutableList2.toTypedArray()
                        )
                        // Clearing the list and the counter starts the next batch; currentIdx
                        // keeps counting so the last partial batch is still flushed.
                        tempIdList.clear()
                        processedCount = 0
                    }
                }
            }
            database.setTransactionSuccessful()
        } catch (exception2: Exception) {
            loge("delete error: " + exception2.message)
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Counts rows matching the selection through DatabaseUtils.queryNumEntries without a
     * transaction; an exception returns 0, so a failure and an empty match read the same.
     */
    override fun countRecords(
        tableName: String,
        selection: String?,
        selectionArgs: Array<String>?
    ): Long {
        assertNotOnMainThread()
        val database: SQLiteDatabase = BackupConfigManager.getInstance()
            .openDatabase(this.context)
        return try {
            // A null selection counts every row in the table.
            DatabaseUtils.queryNumEntries(
                database,
                tableName as String,
                selection,
                selectionArgs
            )
        } catch (localException: Exception) {
            loge("getCount error: " + localException.message)
            0L
        } finally {
            BackupConfigManager.getInstance().release()
        }
    }

    /**
     * Builds select SUM(column) from table, adding where and the selection when it is non-empty,
     * and binds selectionArgs to its placeholders; column, tableName and selection go into the SQL
     * text as given. Example: dl_file_size with session_id = ? gives select SUM(dl_file_size) from
     * t where session_id = ?. Any exception is logged and 0 returned.
     */
    override fun sumColumn(
        tableName: String, column: String, selection: String?, selectionArgs: Array<String>?
    ): Long {
        assertNotOnMainThread()
        val sqLiteDatabase: SQLiteDatabase =
            BackupConfigManager.getInstance().openDatabase(this.context)
        try {
            return DatabaseUtils.longForQuery(
                sqLiteDatabase,
                "select SUM($column) from $tableName" + (if (!TextUtils.isEmpty(selection)) " where $selection" else ""),
                selectionArgs
            )
        } catch (e: Exception) {
            loge("getSum error: " + e.message)
            return 0
        } finally {
            BackupConfigManager.getInstance().release()
        }
    }

    /**
     * Finds one row by record_id and returns its times in a DownloadProgressCounter:
     * record_create_time goes to setDownloadedBytes and record_finish_time to setTotalBytes. No
     * matching row, or any error, returns null.
     */
    override fun getRecordTime(tableName: String, uniqueRecordKey: String?): DownloadProgressCounter? {
        assertNotOnMainThread()
        var cursor: Cursor? = null
        val database = BackupConfigManager.getInstance()
            .openDatabase(context)
        try {
            cursor = queryRecordCursor(
                tableName,
                database,
                "record_id = ?",
                arrayOf(uniqueRecordKey),
                null,
                null,
                null,
                null
            )
            if (cursor!!.moveToFirst()) {
                val timeRecord = DownloadProgressCounter()
                timeRecord.setDownloadedBytes(
                    cursor!!.getLong(cursor!!.getColumnIndex("record_create_time"))
                )
                cursor!!.getLong(cursor!!.getColumnIndex("record_state_update_time"))
                timeRecord.setTotalBytes(
                    cursor!!.getLong(cursor!!.getColumnIndex("record_finish_time"))
                )
                return timeRecord
            }
        } catch (e: Exception) {
            loge("getTime error: " + e.message)
        } finally {
            closeCursorSafely(cursor)
            BackupConfigManager.getInstance().release()
        }
        return null
    }

    /**
     * Inserts each record with needQuery true, so none is checked against existing rows and each
     * gets a new create time from the sequence. One transaction covers the list: if any insert
     * fails, nothing from this call is kept and false is returned. An empty list returns true.
     */
    override fun insertRecords(
        tableName: String,
        recordList: List<FileDownloadRecord>
    ): Boolean {
        assertNotOnMainThread()
        val database = BackupConfigManager.getInstance().openDatabase(context)
        database.beginTransaction()
        try {
            for (recordItem in recordList) {
                insertOrUpdateInner(tableName, database, recordItem, true)
            }
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            loge("insert error: " + exception.message)
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Stores one record by update-or-insert through insertOrUpdateInner; an exception rolls back
     * and returns false without being logged.
     */
    override fun insertRecord(
        tableName: String,
        fileDownloadRecord: FileDownloadRecord
    ): Boolean {
        assertNotOnMainThread()
        val database = BackupConfigManager.getInstance().openDatabase(context)
        database.beginTransaction()
        try {
            insertOrUpdateInner(tableName, database, fileDownloadRecord, false)
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Same update-or-insert as insertRecord for each record, all in one transaction, so the list
     * is kept whole or not at all.
     */
    override fun insertOrUpdateRecords(tableName: String, records: List<FileDownloadRecord>): Boolean {
        assertNotOnMainThread()
        val database = BackupConfigManager.getInstance().openDatabase(context)
        database.beginTransaction()
        try {
            for (record in records) {
                insertOrUpdateInner(tableName, database, record, false)
            }
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            loge("insertOrUpdate 11 error: " + exception.message)
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Reads the first row whose record_id matches and rebuilds a FileDownloadRecord from every
     * projected column; returns null when nothing matches or an exception occurs.
     */
    override fun getRecord(
        tableName: String,
        uniqueRecordKey: String?
    ): FileDownloadRecord? {
        assertNotOnMainThread()
        var cursor: Cursor? = null
        val database = BackupConfigManager.getInstance()
            .openDatabase(context)
        try {
            cursor = queryRecordCursor(
                tableName,
                database,
                "record_id = ?",
                arrayOf(uniqueRecordKey),
                null,
                null,
                null,
                null
            )
            // p_session_id is only in the folder_records projection, so it is read back only for
            // that table.
            val isFolderRecords = "folder_records" == tableName
            if (cursor!!.moveToFirst()) {
                val record = FileDownloadRecord()
                record.setId(
                    cursor!!.getLong(
                        cursor!!.getColumnIndex("_id")
                    )
                )
                record.setRecordId(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("record_id")
                    )
                )
                record.setSessionId(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("session_id")
                    )
                )
                record.setState(
                    FileDownloadRecord.State.parseFrom(
                        cursor!!.getInt(
                            cursor!!.getColumnIndex("record_state")
                        )
                    )
                )
                record.setDlRefId(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("dl_ref_id")
                    )
                )
                record.setDlRefLib(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("dl_ref_lib")
                    )
                )
                val metaInfoStr = cursor!!.getString(
                    cursor!!.getColumnIndex("record_meta_info")
                )
                // Empty or malformed meta info JSON leaves the record's meta info unset instead of
                // failing the whole read; dl_biz_extra is treated the same way below.
                if (!TextUtils.isEmpty(metaInfoStr)) {
                    try {
                        record.setMetaInfo(JSONObject(metaInfoStr))
                    } catch (ignored: JSONException) {
                    }
                }
                record.setCreateTime(
                    cursor!!.getLong(cursor!!.getColumnIndex("record_create_time"))
                )
                record.setFinishTime(
                    cursor!!.getLong(cursor!!.getColumnIndex("record_finish_time"))
                )
                record.setFileType(
                    cursor!!.getInt(
                        cursor!!.getColumnIndex("file_type")
                    )
                )
                record.setFileSize(
                    cursor!!.getLong(cursor!!.getColumnIndex("file_size"))
                )
                record.setDlFileSize(
                    cursor!!.getLong(cursor!!.getColumnIndex("dl_file_size"))
                )
                record.setResolution(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("dl_resolution")
                    )
                )
                record.setVideoTransStatus(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("video_trans_status")
                    )
                )
                record.setOriginResolution(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("video_max_resolution")
                    )
                )
                val scanCode = cursor!!.getInt(
                    cursor!!.getColumnIndex("scan_state")
                )
                // The reverse of the .state value written on insert and update.
                record.setScanState(FileScanState.fromCode(scanCode))
                record.setFileNameSuffix(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("file_name_suffix")
                    )
                )
                record.setAudioNoteType(
                    cursor!!.getString(
                        cursor!!.getColumnIndex("audio_node_type")
                    )
                )
                val bizExtraStr = cursor!!.getString(
                    cursor!!.getColumnIndex("dl_biz_extra")
                )
                if (!TextUtils.isEmpty(bizExtraStr)) {
                    try {
                        val bizExtra = JSONObject(bizExtraStr)
                        record.setBizExtra(bizExtra)
                    } catch (ignored: JSONException) {
                    }
                }
                if (isFolderRecords) {
                    record.setParentSessionId(
                        cursor!!.getString(cursor!!.getColumnIndex("p_session_id"))
                    )
                }
                return record
            }
        } catch (e: Exception) {
            loge("query error: " + e.message)
        } finally {
            closeCursorSafely(cursor)
            BackupConfigManager.getInstance().release()
        }
        return null
    }

    /**
     * Runs any selection against the fixed projection and builds each row as getRecord does. An
     * exception partway is logged and the list built so far is returned, so a failure gives a
     * partial or empty list instead of an error.
     */
    override fun getRecords(
        tableName: String,
        selection: String?,
        selectionArgs: Array<out String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?
    ): List<FileDownloadRecord?> {
        assertNotOnMainThread()
        var cursor: Cursor? = null
        val resultList: MutableList<FileDownloadRecord?> = ArrayList<FileDownloadRecord?>()
        val database
                = BackupConfigManager.getInstance()
            .openDatabase(context)
        try {
            cursor = queryRecordCursor(
                tableName,
                database,
                selection,
                selectionArgs as Array<String>?,
                groupBy,
                having,
                orderBy,
                limit
            )
            // moveToFirst returns false when there are no rows; the do-while reads the first row
            // before advancing, so no row is skipped.
            if (cursor!!.moveToFirst()) {
                val isFolderRecords =
                    "folder_records" == tableName
                do {
                    val record = FileDownloadRecord()
                    record.setId(
                        cursor!!.getLong(
                            cursor!!.getColumnIndex("_id")
                        )
                    )
                    record.setRecordId(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("record_id")
                        )
                    )
                    record.setSessionId(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("session_id")
                        )
                    )
                    record.setState(
                        FileDownloadRecord.State.parseFrom(
                            cursor!!.getInt(
                                cursor!!.getColumnIndex("record_state")
                            )
                        )
                    )
                    record.setDlRefId(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("dl_ref_id")
                        )
                    )
                    record.setDlRefLib(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("dl_ref_lib")
                        )
                    )
                    val metaInfoStr = cursor!!.getString(
                        cursor!!.getColumnIndex("record_meta_info")
                    )
                    if (!TextUtils.isEmpty(metaInfoStr)) {
                        try {
                            record.setMetaInfo(JSONObject(metaInfoStr))
                        } catch (ignored: JSONException) {
                        }
                    }
                    record.setCreateTime(
                        cursor!!.getLong(cursor!!.getColumnIndex("record_create_time"))
                    )
                    record.setFinishTime(
                        cursor!!.getLong(cursor!!.getColumnIndex("record_finish_time"))
                    )
                    record.setFileType(
                        cursor!!.getInt(
                            cursor!!.getColumnIndex("file_type")
                        )
                    )
                    record.setFileSize(
                        cursor!!.getLong(cursor!!.getColumnIndex("file_size"))
                    )
                    record.setDlFileSize(
                        cursor!!.getLong(cursor!!.getColumnIndex("dl_file_size"))
                    )
                    record.setResolution(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("dl_resolution")
                        )
                    )
                    record.setVideoTransStatus(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("video_trans_status")
                        )
                    )
                    record.setOriginResolution(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("video_max_resolution")
                        )
                    )
                    val scanCode = cursor!!.getInt(
                        cursor!!.getColumnIndex("scan_state")
                    )
                    record.setScanState(FileScanState.fromCode(scanCode))
                    record.setFileNameSuffix(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("file_name_suffix")
                        )
                    )
                    record.setAudioNoteType(
                        cursor!!.getString(
                            cursor!!.getColumnIndex("audio_node_type")
                        )
                    )
                    val bizExtraStr = cursor!!.getString(
                        cursor!!.getColumnIndex("dl_biz_extra")
                    )
                    if (!TextUtils.isEmpty(bizExtraStr)) {
                        try {
                            val json = JSONObject(bizExtraStr)
                            record.setBizExtra(json)
                        } catch (ignored: JSONException) {
                        }
                    }
                    if (isFolderRecords) {
                        record.setParentSessionId(
                            cursor!!.getString(
                                cursor!!.getColumnIndex("p_session_id")
                            )
                        )
                    }
                    resultList.add(record)
                } while (cursor!!.moveToNext())
            }
        } catch (e: Exception) {
            loge("query error: " + e.message)
        } finally {
            closeCursorSafely(cursor)
            BackupConfigManager.getInstance().release()
        }
        return resultList
    }

    /**
     * Returns each row as a map from column name to value for any projection, without building
     * FileDownloadRecord; a null columns array selects all columns and having is always null. Any
     * Throwable is logged and the rows collected so far are returned.
     */
    override fun queryRowMaps(
        tableName: String,
        columns: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        groupBy: String?,
        orderBy: String?,
        limit: String?
    ): List<Map<String, Any?>> {
        assertNotOnMainThread()
        val resultList = ArrayList<Map<String, Any?>>()
        var rawCursor: Cursor? = null
        val db = BackupConfigManager.getInstance().openDatabase(context)
        try {
            // Calls query directly so the caller's own columns are used instead of the fixed
            // record projection.
            rawCursor = db.query(
                tableName,
                columns as Array<String>?,
                selection,
                selectionArgs as Array<String>?,
                groupBy,
                null,
                orderBy,
                limit
            )
            if (rawCursor != null) {
                while (rawCursor!!.moveToNext()) {
                    val rowMap = HashMap<String, Any?>()
                    for (colIndex in 0 until rawCursor!!.columnCount) {
                        val colName = rawCursor!!.getColumnName(colIndex)
                        val colType = rawCursor!!.getType(colIndex)
                        // Values keep their SQLite storage class: INTEGER becomes Long, FLOAT
                        // becomes Float, BLOB a ByteArray, and TEXT or NULL go through getString,
                        // where NULL comes back as null.
                        val rawValue: Any? = if (colType == Cursor.FIELD_TYPE_INTEGER) {
                            rawCursor!!.getLong(colIndex)
                        } else if (colType == Cursor.FIELD_TYPE_FLOAT) {
                            rawCursor!!.getFloat(colIndex)
                        } else if (colType == Cursor.FIELD_TYPE_BLOB) {
                            rawCursor!!.getBlob(colIndex)
                        } else {
                            rawCursor!!.getString(colIndex)
                        }
                        // Skip columns without a name or value
                        if (!TextUtils.isEmpty(colName) && rawValue != null) {
                            rowMap.put(colName, rawValue)
                        }
                    }
                    // A row whose columns were all NULL gives an empty map and is left out, so the
                    // result can hold fewer entries than matched rows.
                    if (rowMap.isNotEmpty()) {
                        resultList.add(rowMap)
                    }
                }
            }
        } catch (e: Throwable) {
            loge("query error: " + e.message)
        } finally {
            closeCursorSafely(rawCursor)
            BackupConfigManager.getInstance().release()
        }
        return resultList
    }

    /**
     * Collects a file location from each matching row's record_meta_info JSON, joining file_path,
     * the platform separator and file_name, and the set drops duplicates. Rows with empty or
     * malformed JSON are skipped, and an error ends the scan, keeping the paths already found.
     */
    override fun queryFilePaths(
        tableName: String,
        selection: String?,
        selectionArgs: Array<out String?>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?
    ): Set<String> {
        assertNotOnMainThread()
        val filePathSet: MutableSet<String> = HashSet<String>()
        var cursor: Cursor? = null
        val database: SQLiteDatabase = BackupConfigManager.getInstance()
            .openDatabase(this.context)
        try {
            // Projects only record_meta_info, the one column this method reads.
            cursor = database.query(
                tableName,
                arrayOf("record_meta_info"),
                selection,
                selectionArgs as Array<String?>?,
                groupBy,
                having,
                orderBy,
                limit
            )
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex("record_meta_info")
                do {
                    val metaInfo = cursor.getString(columnIndex)
                    if (!TextUtils.isEmpty(metaInfo)) {
                        try {
                            val metaJson = JSONObject(metaInfo)
                            // optString gives an empty string for a missing key, so a row with
                            // only file_name gives a path that starts with the separator;
                            // file_path dir and file_name a.mp4 give dir/a.mp4 on Android.
                            filePathSet.add(
                                metaJson.optString("file_path") + File.separator + metaJson.optString(
                                    "file_name"
                                )
                            )
                        } catch (ignored: JSONException) {
                        }
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            loge("queryFilePath error: " + e.message)
        } finally {
            closeCursorSafely(cursor)
            BackupConfigManager.getInstance().release()
        }
        return filePathSet
    }

    /**
     * This runs updateRecordValues first. A record that was never stored (id -1) and matches no row
     * is then inserted through insertOrUpdateInner; a stored record whose row was deleted stays
     * deleted.
     */
    override fun insertOrUpdateRecord(
        tableName: String,
        record: FileDownloadRecord
    ): Boolean {
        assertNotOnMainThread()
        val database = BackupConfigManager.getInstance().openDatabase(context)
        // The update and any insert share one transaction, so they commit together or are both
        // rolled back.
        database.beginTransaction()
        try {
            // A matched row always gets a new record_state_update_time from updateRecordValues; an
            // unmatched record goes through insertOrUpdateInner, which tries the record_id update
            // once more before inserting.
            if (updateRecordValues(tableName, database, record) == 0 && record.getId() == -1L) {
                insertOrUpdateInner(tableName, database, record, false)
            }
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            loge("insertOrUpdate error: " + exception.message)
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Moves every row of the session that is in oldState to newState. A null oldState or newState
     * throws at !! inside the try, which rolls back and returns false without logging; matching no
     * rows still returns true.
     */
    override fun updateScanState(
        tableName: String, sessionId: String?, oldState: FileScanState?, newState: FileScanState?
    ): Boolean {
        assertNotOnMainThread()
        val database: SQLiteDatabase = BackupConfigManager.getInstance()
            .openDatabase(this.context)
        database.beginTransaction()
        try {
            val contentValues = ContentValues()
            contentValues.put("scan_state", newState!!.state)
            // The count of changed rows is not kept, so true means only that the statement ran.
            database.update(
                tableName,
                contentValues,
                "session_id = ? AND scan_state = ?",
                arrayOf(sessionId, oldState!!.state.toString())
            )
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Works like updateScanState for several old states; a null or empty oldStates array drops the
     * state filter, so every row of the session moves to newState.
     */
    override fun updateScanStates(
        tableName: String,
        sessionId: String?,
        oldStates: Array<out FileScanState?>?,
        newState: FileScanState?
    ): Boolean {
        assertNotOnMainThread()
        val database: SQLiteDatabase = BackupConfigManager.getInstance()
            .openDatabase(this.context)
        database.beginTransaction()
        try {
            val contentValues = ContentValues()
            contentValues.put("scan_state", newState!!.state)
            var str = "session_id = ?"
            val elementList: MutableList<String?> = ArrayList()
            elementList.add(sessionId)
            if (oldStates != null && oldStates.isNotEmpty()) {
                str = "session_id = ? AND scan_state IN "
                val length = oldStates.size
                for (i in 0 until length) {
                    // Example: two old states build session_id = ? AND scan_state IN (?,?), with
                    // the session id followed by each state's number as arguments; the closing
                    // bracket is added after the last placeholder.
                    str = (if (i == 0) "$str(" else "$str,") + "?"
                    elementList.add(oldStates[i]!!.state.toString())
                    if (i == length - 1) {
                        str = "$str)"
                    }
                }
            }
            database.update(tableName, contentValues, str, elementList.toTypedArray<String?>())
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            loge("updateState 11 error: " + exception.message)
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Moves every row of the session from oldState to newState by their codes. Timestamps are
     * written only when the two states differ, and a move into Downloaded also sets
     * record_finish_time on those rows; no FileDownloadRecord object is changed. Null states throw
     * at !! and return false without logging.
     */
    override fun updateRecordState(
        tableName: String,
        sessionId: String?,
        oldState: FileDownloadRecord.State?,
        newState: FileDownloadRecord.State?
    ): Boolean {
        assertNotOnMainThread()
        val database = BackupConfigManager.getInstance().openDatabase(context)
        database.beginTransaction()
        try {
            val contentValues = ContentValues()
            contentValues.put("record_state", newState!!.code())
            if (oldState != newState) {
                contentValues.put("record_state_update_time", System.currentTimeMillis())
                if (newState == FileDownloadRecord.State.Downloaded) {
                    contentValues.put("record_finish_time", System.currentTimeMillis())
                }
            }
            database.update(
                tableName,
                contentValues,
                "session_id = ? AND record_state = ?",
                arrayOf(
                    sessionId,
                    oldState!!.code().toString()
                )
            )
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }

    /**
     * Unlike updateRecordState, this stamps record_state_update_time on every matched row even
     * when its state is already newState, and with null or empty oldStates it applies to every row
     * of the session.
     */
    override fun updateRecordStates(
        tableName: String, sessionId: String?, oldStates: Array<out FileDownloadRecord.State?>?,
        newState: FileDownloadRecord.State?
    ): Boolean {
        assertNotOnMainThread()
        val database = BackupConfigManager.getInstance()
            .openDatabase(context)
        database.beginTransaction()
        try {
            val contentValues = ContentValues()
            contentValues.put("record_state", newState!!.code())
            contentValues.put("record_state_update_time", System.currentTimeMillis())
            if (newState == FileDownloadRecord.State.Downloaded) {
                val currentTimeMillis = System.currentTimeMillis()
                contentValues.put("record_finish_time", currentTimeMillis)
            }
            var str = "session_id = ?"
            val elementList: MutableList<String?> = ArrayList()
            elementList.add(sessionId)
            if (oldStates != null && oldStates.isNotEmpty()) {
                str = "session_id = ? AND record_state IN "
                val length = oldStates.size
                for (i in 0 until length) {
                    // Builds the same IN list as updateScanStates but binds each old state's code;
                    // three states give record_state IN (?,?,?) with four arguments counting the
                    // session id.
                    str = (if (i == 0) "$str(" else "$str,") + "?"
                    elementList.add(oldStates[i]!!.code().toString())
                    if (i == length - 1) {
                        str = "$str)"
                    }
                }
            }
            database.update(tableName, contentValues, str, elementList.toTypedArray<String?>())
            database.setTransactionSuccessful()
        } catch (exception: Exception) {
            loge("updateState 11 error: " + exception.message)
            return false
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
            BackupConfigManager.getInstance().release()
        }
        return true
    }
}
