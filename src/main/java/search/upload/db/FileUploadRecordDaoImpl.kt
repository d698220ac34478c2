/*
 * Persists file-upload records and their part progress in SQLite, using a "records" table keyed by
 * the record_id string and a "parts" table whose rows share that record_id and hold per-patch
 * SHA-1 context. Every public method gets a database from
 * FileUploadRecordDbManager.acquireDatabase and calls release in a finally block, so acquire and
 * release stay paired even when a statement throws. Writes run inside a transaction that is marked
 * successful only after all its statements succeed. On any exception the error is logged through
 * logError, the transaction ends without commit so its changes roll back, and a default such as
 * false, 0 or a partial list is returned instead of throwing. Reads map cursor rows onto
 * FileUploadRecord and FileUploadParts, and private helpers build the shared projections and the
 * ContentValues used by the insert and update paths.
 */
package search.upload.db

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.uc.framework.fileupdown.upload.FileUploadParts
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.FileUploadRecord.State
import com.uc.sdk.ulog.ULog
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lint flags getColumnIndex because it can return -1; every column name read this way in the class
 * is in the projection built by queryRecordCursor or queryPartsCursor.
 */
@SuppressLint("Range")
class FileUploadRecordDaoImpl : FileUploadRecordDao {

    /**
     * Used only as the argument to acquireDatabase.
     */
    private val context: Context

    constructor(context: Context) {

        this.context = context

    }

    /**
     * Inserts each record, or updates an existing row with the same record_id, all in one
     * transaction. A failure on one record is caught inside the loop and logged, so the remaining
     * records are still processed and setTransactionSuccessful is still called. The sum is built
     * from insertOrUpdateRecord, which returns the number of rows updated, so newly inserted
     * records add 0: three records where one already existed give 1.
     */
    override fun insertRecords(records: MutableList<FileUploadRecord>?): Long {

        var result = 0L

        val insertStart = System.currentTimeMillis()
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            // A null list throws here and is caught by the outer handler, so the transaction ends
            // without commit and 0 is returned.
            records!!.forEach { record ->
                try {
                    result += insertOrUpdateRecord(db, record)
                } catch (e: Exception) {
                    logError("[insertInner] error: ${e.message}")
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            logError("[insertInner] error: ${e.message}")
        } finally {
            // endTransaction runs before release, so the transaction is closed before the database
            // is handed back to the manager.
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val insertEnd = System.currentTimeMillis()
        val count = records?.count() ?: 0
        return result
    }

    /**
     * Loads the first row whose record_id matches, returning null when no row matches or any read
     * throws. A malformed record_meta_info string is logged and skipped, so the record is still
     * returned with its meta info unset. record_state_update_time is in the projection but is not
     * copied onto the result.
     */
    override fun getRecord(recordId: String?): FileUploadRecord? {

        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        var cursor: Cursor? = null
        var result: FileUploadRecord? = null

        try {
            val queryStart = System.currentTimeMillis()
            cursor = queryRecordCursor(db, "record_id = ?", arrayOf(recordId), null, null, null, null)
            // Returning from inside try still runs the finally block, so the cursor is closed and
            // the database released on the not-found path too.
            if (!cursor!!.moveToFirst()) {
                return result
            }
            result = FileUploadRecord()
            result.id = cursor.getLong(cursor.getColumnIndex("_id"))
            result.recordId = cursor.getString(cursor.getColumnIndex("record_id"))
            result.sessionId = cursor.getString(cursor.getColumnIndex("session_id"))
            // State is stored as its integer code and turned back through State.parseFrom; the
            // write paths store it with code().
            result.setState(State.parseFrom(cursor.getInt(cursor.getColumnIndex("record_state"))))
            result.filePath = cursor.getString(cursor.getColumnIndex("record_file_path"))
            result.fileUri = cursor.getString(cursor.getColumnIndex("record_file_uri"))
            result.setMD5(cursor.getString(cursor.getColumnIndex("record_file_md5")))
            result.setSHA1(cursor.getString(cursor.getColumnIndex("record_file_sha1")))

            val jsonInfo = cursor.getString(cursor.getColumnIndex("record_meta_info"))
            if(!jsonInfo.isNullOrEmpty()) {
                try {
                    result.setMetaInfo(JSONObject(jsonInfo))
                } catch (e: Exception) {
                    logError("[query] json error: ${e.localizedMessage}")
                }
            }

            result.createTime = cursor.getLong(cursor.getColumnIndex("record_create_time"))
            result.finishTime = cursor.getLong(cursor.getColumnIndex("record_finish_time"))
            result.uploadPriority = cursor.getLong(cursor.getColumnIndex("record_upload_priority"))
            result.scene = cursor.getString(cursor.getColumnIndex("scene"))

            val queryEnd = System.currentTimeMillis()
        } catch (e: Exception) {
            logError("[query] error: ${e.message}")
            return null
        } finally {
            safeClose(cursor)
            FileUploadRecordDbManager.getInstance().release()
        }

        return result
    }

    /**
     * Writes the record's fields through updateRecordInner, which matches by _id when set and
     * otherwise by record_id; returns true only when at least one row changed. A null record
     * throws on the !! and is caught, so it yields false and nothing is written.
     */
    override fun updateRecord(record: FileUploadRecord?): Boolean {

        val updateStart = System.currentTimeMillis()
        var result = false
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            result = updateRecordInner(db, record!!) > 0
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            logError("[update] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val updateEnd = System.currentTimeMillis()
        return result
    }

    /**
     * Deletes every record row of the session and returns how many were removed, or 0 on error;
     * rows in the parts table are not touched.
     */
    override fun clearBySessionId(sessionId: String?): Int {

        var result = 0
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            result = db.delete("records", "session_id = ?", arrayOf(sessionId))
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            logError("[clear] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        return result
    }

    /**
     * Removes the record row and, if deleteParts is set, its parts rows in one transaction, so
     * both deletes apply or neither does. Returns true even when no row matched, since the result
     * comes from reaching the commit, not from the delete counts.
     */
    override fun deleteRecord(recordId: String?, deleteParts: Boolean): Boolean {

        val deleteStart = System.currentTimeMillis()
        var result = false
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            db.delete("records", "record_id = ?", arrayOf(recordId))
            if (deleteParts) {
                db.delete("parts", "record_id = ?", arrayOf(recordId))
            }
            db.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            logError("[delete] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val clearEnd = System.currentTimeMillis()
        return result
    }

    /**
     * With keepOnly false, deletes exactly the listed record_ids one at a time; with keepOnly
     * true, deletes every row whose record_id is not in the list, so the list names the survivors.
     * A null or empty list returns false before the database is acquired, so the NOT IN clause is
     * never built empty.
     */
    override fun deleteRecords(recordIds: MutableList<String>?, keepOnly: Boolean, deleteParts: Boolean): Boolean {

        if (recordIds.isNullOrEmpty()) {
            return false
        }
        var result = false
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        val deleteStart = System.currentTimeMillis()
        try {
            if (keepOnly) {
                val builder = StringBuilder()
                    .append("record_id")
                    .append(" NOT IN ")
                    .append("(")

                // One placeholder per id with commas between: for three ids the clause becomes
                // "record_id NOT IN (?,?,?)", and the ids are bound in list order.
                val count = recordIds.size
                for (i in 0 until count) {
                    builder.append("?")
                    if (i < count - 1) {
                        builder.append(",")
                    }
                }
                builder.append(")")

                db.delete("records", builder.toString(), recordIds.toTypedArray())
                if (deleteParts) {
                    // The parts table also has a record_id column, so the same clause and
                    // arguments apply and the parts of the kept records survive.
                    db.delete("parts", builder.toString(), recordIds.toTypedArray())
                }
            } else {
                recordIds.forEach { rid ->
                    db.delete("records", "record_id = ?", arrayOf(rid))
                    if (deleteParts) {
                        db.delete("parts", "record_id = ?", arrayOf(rid))
                    }
                }
            }
            // All the per-id deletes share this single transaction, so an exception partway
            // through rolls back the ones already run.
            db.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            logError("[deleteList] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val deleteEnd = System.currentTimeMillis()
        return result
    }

    /**
     * Upload part.
     */

    override fun getUpdateParts(recordId: String?): MutableList<FileUploadParts>? {

        // Returns the stored parts of one record sorted by patch_index ascending, each carrying
        // its sha1_ctx parsed back into a JSONArray, or null when that column is empty. An
        // exception while reading, including a sha1_ctx string that is not valid JSON, is logged,
        // and the parts collected before it are returned.
        val queryStart = System.currentTimeMillis()
        val list = mutableListOf<FileUploadParts>()
        var cursor: Cursor? = null
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            cursor = queryPartsCursor(db, "record_id = ?", arrayOf(recordId), null, null,
                "patch_index ASC", null)
            if (cursor!!.moveToFirst()) {
                do {
                    val patchIndex = cursor.getInt(cursor.getColumnIndex("patch_index"))
                    val partsCount = cursor.getInt(cursor.getColumnIndex("parts_count"))
                    val ctxStr = cursor.getString(cursor.getColumnIndex("sha1_ctx"))
                    var sha1Ctx: JSONArray? = null
                    if (!ctxStr.isNullOrEmpty()) {
                        sha1Ctx = JSONArray(ctxStr)
                    }
                    // recordId here is the method argument rather than the cursor's record_id
                    // column; they are equal because the query matches on it.
                    list.add(FileUploadParts(recordId, patchIndex, partsCount).also { it.sha1Ctx = sha1Ctx })
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            logError("[getUpdateParts] error: ${e.message}")
        } finally {
            safeClose(cursor)
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val queryEnd = System.currentTimeMillis()
        return list
    }

    /**
     * Drops all parts rows for the record and returns true unless the delete throws, whether or
     * not any rows existed.
     */
    override fun deleteParts(recordId: String?): Boolean {

        val deleteStart = System.currentTimeMillis()
        var result = false
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            db.delete("parts", "record_id = ?", arrayOf(recordId))
            db.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            logError("[deleteParts] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val deleteEnd = System.currentTimeMillis()
        return result
    }

    /**
     * Updates the record and replaces its parts in one transaction. The old parts are deleted
     * whenever the new list is non-empty, but the new ones are inserted only if updateRecordInner
     * changed a row, so a record that matched no row ends with no parts. A null or empty parts
     * list leaves the stored parts as they are. Returns true whenever nothing threw, even if no
     * record row matched.
     */
    override fun updateRecordAndParts(record: FileUploadRecord?, parts: MutableList<FileUploadParts>?): Boolean {

        val updateStart = System.currentTimeMillis()
        var result = false
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            // A null record throws on the !! and is caught, so nothing changes and false is
            // returned.
            val updateRet = updateRecordInner(db, record!!) > 0
            if (!parts.isNullOrEmpty()) {
                db.delete("parts", "record_id = ?", arrayOf(record.recordId))
                if (updateRet) {
                    parts.forEach { part ->
                        val values = ContentValues()
                        values.put("record_id", part.recordId)
                        values.put("patch_index", part.patchIndex)
                        values.put("parts_count", part.partsCount)
                        // sha1_ctx is stored as the JSON text of the array, which getUpdateParts
                        // parses back into a JSONArray.
                        values.put("sha1_ctx", part.sha1Ctx.toString())
                        // insertOrThrow raises on failure instead of returning -1, so a failed
                        // part insert reaches the catch and rolls back the record update and the
                        // part deletion with it.
                        db.insertOrThrow("parts", null, values)
                    }
                }
            }

            db.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            logError("[updateRecordAndParts] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val updateEnd = System.currentTimeMillis()
        return result
    }

    /**
     * Updates the record and removes all its parts atomically. The update count is ignored, so the
     * parts are deleted and true is returned even if no record row matched.
     */
    override fun updateRecordAndDeleteParts(record: FileUploadRecord?): Boolean {

        val updateStart = System.currentTimeMillis()
        var result = false
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            updateRecordInner(db, record!!)
            db.delete("parts", "record_id = ?", arrayOf(record.recordId))
            db.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            logError("[updateRecordAndDeleteParts] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val updateEnd = System.currentTimeMillis()
        return result
    }

    /**
     *  Read
     */

    override fun queryRecordList(selection: String?, selectionArgs: Array<String>?, groupBy: String?,
                                 having: String?, orderBy: String?, limit: String?): MutableList<FileUploadRecord> {

        // Runs the caller's selection and clauses over the shared records projection and maps
        // every row to a FileUploadRecord in cursor order. Any exception stops the loop and is
        // logged, and the records mapped before it are still returned; a per-row meta info parse
        // error only skips that field. Selection arguments are bound as parameters, while the
        // selection, groupBy, having, orderBy and limit strings are placed into the SQL as given.
        val queryStart = System.currentTimeMillis()
        val list = mutableListOf<FileUploadRecord>()
        var cursor: Cursor? = null
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        try {
            cursor = queryRecordCursor(db, selection, selectionArgs, groupBy, having, orderBy, limit)
            if (cursor!!.moveToFirst()) {
                do {
                    val record = FileUploadRecord()
                    record.id = cursor.getLong(cursor.getColumnIndex("_id"))
                    record.recordId = cursor.getString(cursor.getColumnIndex("record_id"))
                    record.sessionId = cursor.getString(cursor.getColumnIndex("session_id"))
                    record.setState(State.parseFrom(cursor.getInt(cursor.getColumnIndex("record_state"))))
                    record.filePath = cursor.getString(cursor.getColumnIndex("record_file_path"))
                    record.fileUri = cursor.getString(cursor.getColumnIndex("record_file_uri"))
                    record.setMD5(cursor.getString(cursor.getColumnIndex("record_file_md5")))
                    record.setSHA1(cursor.getString(cursor.getColumnIndex("record_file_sha1")))

                    val jsonInfo = cursor.getString(cursor.getColumnIndex("record_meta_info"))
                    if(!jsonInfo.isNullOrEmpty()) {
                        try {
                            record.setMetaInfo(JSONObject(jsonInfo))
                        } catch (e: Exception) {
                            logError("[queryList] json error: ${e.localizedMessage}")
                        }
                    }

                    record.createTime = cursor.getLong(cursor.getColumnIndex("record_create_time"))
                    record.finishTime = cursor.getLong(cursor.getColumnIndex("record_finish_time"))
                    record.uploadPriority = cursor.getLong(cursor.getColumnIndex("record_upload_priority"))
                    record.scene = cursor.getString(cursor.getColumnIndex("scene"))

                    list.add(record)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            logError("[queryList] error: ${e.message}")
        } finally {
            safeClose(cursor)
            FileUploadRecordDbManager.getInstance().release()
        }
        val queryEnd = System.currentTimeMillis()
        val count = list.count()
        return list
    }

    /**
     * Returns raw rows of the records table as column-name maps for any columns the caller
     * chooses, with no limit clause. The Java type of each value follows the SQLite storage class
     * of that cell: floats become Float, integers Long, blobs ByteArray, and text comes from
     * getString. Throwable is caught, so any error ends the scan and the maps built so far are
     * returned.
     */
    override fun queryRecordMaps(columns: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                                 groupBy: String?, having: String?, orderBy: String?): MutableList<MutableMap<String, Any>> {

        val search_start = System.currentTimeMillis()
        val list = mutableListOf<MutableMap<String, Any>>()
        var cursor: Cursor? = null
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        try {
            cursor = db.query("records", columns, selection, selectionArgs, groupBy, having, orderBy,
                null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val map = HashMap<String, Any>()
                    for (i in 0 until cursor.columnCount) {
                        val columnName = cursor.getColumnName(i)
                        val columnValue: Any?
                        when(cursor.getType(i)) {
                            Cursor.FIELD_TYPE_FLOAT -> columnValue = cursor.getFloat(i)
                            Cursor.FIELD_TYPE_INTEGER -> columnValue = cursor.getLong(i)
                            Cursor.FIELD_TYPE_BLOB -> columnValue = cursor.getBlob(i)
                            else -> columnValue = cursor.getString(i)
                        }
                        if(!columnName.isNullOrEmpty() && columnValue != null) {
                            map.put(columnName, columnValue)
                        }
                    }
                    // A row whose selected columns are all null produces an empty map and is not
                    // added, so the list can be shorter than the number of matched rows.
                    if (map.isNotEmpty()){
                        list.add(map)
                    }
                }
            }
        } catch (e: Throwable) {
            logError("[queryMap] error: ${e.localizedMessage}")
        } finally {
            safeClose(cursor)
            FileUploadRecordDbManager.getInstance().release()
        }
        val searchEnd = System.currentTimeMillis()
        val count = list.count()
        return list
    }

    /**
     * Counts matching records with DatabaseUtils.queryNumEntries, which runs SELECT COUNT(*) on
     * the table. An error returns 0, the same value as an empty match.
     */
    override fun getRecordCount(selection: String?, selectionArgs: Array<out String>?): Long {

        val start = System.currentTimeMillis()
        var result = 0L
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        try {
            result = DatabaseUtils.queryNumEntries(db, "records", selection, selectionArgs)
        } catch (e: Exception) {
            logError("[getCount] error: ${e.message}")
            return 0L
        } finally {
            FileUploadRecordDbManager.getInstance().release()
        }
        val end = System.currentTimeMillis()
        return result
    }

    /**
     * Reads only the _id, creation time and finish time of the first row with the given record_id
     * into a RecordPosition, or returns null if none matches or the read fails; the full records
     * projection is still queried.
     */
    override fun getRecordTimeInfo(recordId: String?): RecordPosition? {

        var cursor: Cursor? = null
        var position: RecordPosition? = null
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        try {
            cursor = queryRecordCursor(db, "record_id = ?", arrayOf(recordId), null, null,
                null, null)
            if (cursor!!.moveToFirst() == false) {
                return null
            }
            position = RecordPosition()
            position.setId(cursor.getLong(cursor.getColumnIndex("_id")))
            position.setCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")))
            position.setFinishTime(cursor.getLong(cursor.getColumnIndex("record_finish_time")))
        } catch (e: Exception) {
            logError("[getTime] error: ${e.message}")
            return null
        } finally {
            safeClose(cursor)
            FileUploadRecordDbManager.getInstance().release()
        }
        return position
    }

    /**
     * Sets the state of every row with this record_id and stamps record_state_update_time with the
     * current time; a move to Uploaded also stamps record_finish_time with that same value.
     * Returns the number of rows changed, or 0 on error or a null state.
     */
    override fun updateState(recordId: String?, state: State?): Int {

        val updateStart = System.currentTimeMillis()
        var result = 0
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put("record_state", state!!.code())

            val updateTime = System.currentTimeMillis()
            values.put("record_state_update_time", updateTime)
            // Only Uploaded stamps a finish time; other states leave record_finish_time as stored.
            if (state === State.Uploaded) {
                values.put("record_finish_time", updateTime)
            }
            result = db.update("records", values, "record_id = ?", arrayOf(recordId))

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            logError("[updateState] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val updateEnd = System.currentTimeMillis()
        return result
    }

    /**
     * Works as a compare-and-set: the update only touches rows whose stored record_state still
     * equals expectedState's code, so a row already moved to another state is not matched and 0 is
     * returned. When expectedState and newState are the same instance, the state is rewritten but
     * neither timestamp moves; otherwise the update time is refreshed, and for Uploaded the finish
     * time as well.
     */
    override fun updateStateIfChanged(recordId: String?, expectedState: State?, newState: State?): Int {

        val updateStart = System.currentTimeMillis()
        var result = 0
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            val values = ContentValues()
            // A null newState throws here and is caught, so 0 is returned without an update.
            values.put("record_state", newState!!.code())

            if (expectedState !== newState) {
                val updateTime = System.currentTimeMillis()
                values.put("record_state_update_time", updateTime)
                if (newState === State.Uploaded) {
                    values.put("record_finish_time", updateTime)
                }
            }

            result = db.update("records", values, "session_id = ? AND record_state = ?",
                arrayOf(recordId, expectedState!!.code().toString()))

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            logError("[updateState1] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val updateEnd = System.currentTimeMillis()
        return result
    }

    /**
     * Moves the matching rows to newState, optionally only those whose current state is one of
     * expectedStates; a null or empty array drops the state filter, so every row matching the
     * first condition is updated. The timestamps are refreshed every time, including the finish
     * time for Uploaded. Returns the number of rows changed.
     */
    override fun updateStatesForSession(recordId: String?, expectedStates: Array<out State>?, newState: State?): Int {

        val updateStart = System.currentTimeMillis()
        var result = 0
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {

            val updateTime = System.currentTimeMillis()
            val values = ContentValues()
            values.put("record_state", newState!!.code())
            values.put("record_state_update_time", updateTime)
            if (newState === State.Uploaded) {
                values.put("record_finish_time", updateTime)
            }

            var selection = "session_id = ?"
            val selectionArgs = mutableListOf<String?>()
            selectionArgs.add(recordId)
            if (!expectedStates.isNullOrEmpty()) {
                selection += " AND record_state IN "
                val count = expectedStates.size
                for (i in 0 until count) {
                    // Opens the list at the first element, separates later ones with commas and
                    // closes after the last: two expected states yield "session_id = ? AND
                    // record_state IN (?,?)" with the arguments [first argument, code1, code2].
                    selection += if (i == 0) {
                        "("
                    } else {
                        ","
                    }
                    selection += "?"
                    selectionArgs.add(expectedStates[i].code().toString())
                    if (i == count - 1) {
                        selection += ")"
                    }
                }
            }
            // The bound arguments are passed in placeholder order, with the first argument first
            // and then each state code as a string.
            result = db.update("records", values, selection, selectionArgs.toTypedArray())

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            logError("[updateState2] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        val updateEnd = System.currentTimeMillis()
        return result
    }

    /**
     * Stores both digests on the row matching record_id and returns the number of rows changed;
     * unlike the insert and update helpers, it writes the values even when they are empty strings.
     */
    override fun updateHashDigest(recordId: String, md5: String, sha1: String): Int {

        var result = 0
        val db: SQLiteDatabase = FileUploadRecordDbManager.getInstance().acquireDatabase(this.context)
        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put("record_file_md5", md5)
            values.put("record_file_sha1", sha1)
            result = db.update("records", values, "record_id = ?", arrayOf(recordId))

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            logError("[updateHashDigest] error: ${e.message}")
        } finally {
            db.endTransaction()
            FileUploadRecordDbManager.getInstance().release()
        }
        return result
    }

    /**
     * A close failure is logged, not thrown, so the release call after it in each finally block
     * still runs.
     */
    private fun safeClose(cursor: Cursor?) {
        if (cursor == null) {
            return
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            logError("[safeClose] error: ${e.message}")
        }
    }

    /**
     * All errors are logged under one tag, and the bracketed prefix in each message tells which
     * operation failed.
     */
    private fun logError(msg: String) {
        ULog.e("FileUploadRecordDaoImpl", msg)
    }

    /**
     * Shared projection of the records table used by every record read. A column read with
     * getColumnIndex has to be listed here, or it cannot be read from these cursors.
     */
    private fun queryRecordCursor(db: SQLiteDatabase, selection: String?, selectionArgs: Array<out String?>?, groupBy: String?,
                                  having: String?, orderBy: String?, limit: String?): Cursor {

        return db.query("records",
            arrayOf("_id", "record_id",
                "session_id", "record_state",
                "record_file_path", "record_file_uri",
                "record_file_md5", "record_file_sha1",
                "record_meta_info",
                "record_create_time", "record_state_update_time",
                "record_finish_time", "record_upload_priority",
                "scene"
            ),
            selection, selectionArgs,
            groupBy, having, orderBy, limit
        )
    }

    /**
     * Writes one record. If rows with its record_id already exist, the newest is kept, older
     * duplicates are deleted and the kept row is updated; otherwise a new row is inserted. Returns
     * the update count, so 0 means the insert path ran, and in that case the new row's id is
     * written back to record.id. Blank md5, sha1, uri and scene, null meta info and a non-positive
     * priority are not put into the values, so on update the stored values of those columns stay
     * as they were.
     */
    private fun insertOrUpdateRecord(db: SQLiteDatabase, record: FileUploadRecord): Long {

        val values = ContentValues()
        values.put("session_id", record.sessionId)
        values.put("record_state", record.state.code())
        values.put("record_file_path", record.filePath)
        val md5 = record.getMD5()
        if (md5.isNullOrEmpty() == false) {
            values.put("record_file_md5", md5)
        }
        val sha1 = record.getSHA1()
        if (sha1.isNullOrEmpty() == false) {
            values.put("record_file_sha1", sha1)
        }

        val resultJson = record.getMetaInfo()
        if (null != resultJson) {
            values.put("record_meta_info", resultJson.toString())
        }

        if (record.uploadPriority > 0) {
            values.put("record_upload_priority", record.uploadPriority)
        }

        val fileUri = record.fileUri
        if (!fileUri.isNullOrEmpty()) {
            values.put("record_file_uri", fileUri)
        }
        if (!record.scene.isNullOrEmpty()) {
            values.put("scene", record.scene)
        }

        // query record by record id, and compose sql statement.
        var set = 0
        // A null or empty record_id skips the lookup and the update, so set stays 0 and the record
        // is always inserted.
        val recordId = record.recordId
        if (!recordId.isNullOrEmpty()) {
            val list = mutableListOf<Long>()
            var cursor: Cursor? = null
            try {
                // Sorted by _id DESC so index 0 is the newest row: with ids [9, 5, 2], rows 5 and
                // 2 are deleted and 9 is kept. If this query throws, the list stays empty and the
                // code falls through to an insert.
                cursor = queryRecordCursor(db, "record_id = ?", arrayOf(recordId), null, null,
                    "_id DESC", null)

                if (cursor!!.moveToFirst()) {
                    do {
                        val pk = cursor.getLong(cursor.getColumnIndex("_id"))
                        list.add(pk)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                logError("[insertOrUpdateInner] error: ${e.message}")
            } finally {
                safeClose(cursor)
            }

            // delete dirty data, if exist.
            var index = 1
            while (!list.isNullOrEmpty() && index < list.count()) {
                // delete all redundant record.
                db.delete("records", "_id=?",
                    arrayOf(list[index].toString()))
                index++
            }

            // update.
            if (!list.isNullOrEmpty()) {
                // refresh the state update time.
                val updateTime = System.currentTimeMillis()
                // Only the update path refreshes the update time; record_create_time is not in the
                // values here, so the original creation time is kept.
                values.put("record_state_update_time", updateTime)
                if (record.state === State.Uploaded) {
                    values.put("record_finish_time", updateTime)
                    record.finishTime = updateTime
                }
                // Matches by record_id, which after the duplicate cleanup leaves one row, so set
                // is 0 or 1.
                set = db.update("records", values, "record_id = ?", arrayOf(recordId))
            }
        }

        // insert
        if (set == 0) {
            // set is also 0 when the update matched nothing, so the creation time is stamped only
            // on inserted rows; a record that is already Uploaded gets a finish time equal to its
            // creation time.
            val createTime = System.currentTimeMillis()
            values.put("record_create_time", createTime)
            record.createTime = createTime
            if (record.state === State.Uploaded) {
                values.put("record_finish_time", createTime)
                record.finishTime = createTime
            }
            values.put("record_id", record.recordId)
            // insertOrThrow throws instead of returning -1, so a failed insert propagates to the
            // per-record catch in insertRecords.
            val result = db.insertOrThrow("records", null, values)
            if (result != -1L) {
                record.id = result
            }
        }
        return set.toLong()
    }

    /**
     * Projection of the parts table; getUpdateParts reads its columns by these names.
     */
    private fun queryPartsCursor(db: SQLiteDatabase, selection: String?, selectionArgs: Array<out String?>?,
                                 groupBy: String?, having: String?, orderBy: String?, limit: String?): Cursor {

        return db.query("parts",
            arrayOf("_id", "record_id",
                "patch_index", "parts_count",
                "sha1_ctx"
            ),
            selection, selectionArgs,
            groupBy, having, orderBy, limit
        )
    }

    /**
     * Builds the same optional-column values as insertOrUpdateRecord and always refreshes
     * record_state_update_time, plus record_finish_time and record.finishTime when the state is
     * Uploaded. Returns the number of rows updated; record_create_time and record_id are never
     * written here.
     */
    private fun updateRecordInner(db: SQLiteDatabase, record: FileUploadRecord): Int {

        val values = ContentValues()
        values.put("session_id", record.sessionId)
        values.put("record_state", record.state.code())
        values.put("record_file_path", record.filePath)
        val md5 = record.getMD5()
        if (md5.isNullOrEmpty() == false) {
            values.put("record_file_md5", md5)
        }
        val sha1 = record.getSHA1()
        if (sha1.isNullOrEmpty() == false) {
            values.put("record_file_sha1", sha1)
        }

        val info = record.getMetaInfo()
        if (null != info) {
            values.put("record_meta_info", info.toString())
        }

        if (record.uploadPriority > 0) {
            values.put("record_upload_priority", record.uploadPriority)
        }

        val fileUri = record.fileUri
        if (!fileUri.isNullOrEmpty()) {
            values.put("record_file_uri", fileUri)
        }
        if (!record.scene.isNullOrEmpty()) {
            values.put("scene", record.scene)
        }

        val updateTime = System.currentTimeMillis()
        values.put("record_state_update_time", updateTime)
        if (record.state === FileUploadRecord.State.Uploaded) {
            values.put("record_finish_time", updateTime)
            record.finishTime = updateTime
        }

        // update
        return if (record.id != -1L) {
            // When record.id is not -1 the primary key is used, so a record read back from the
            // database updates its own row; otherwise every row with that record_id is updated.
            db.update("records", values, "_id = ?", arrayOf(record.id.toString()))
        } else db.update("records", values, "record_id = ?", arrayOf(record.recordId))
    }
}
