/*
 * Checks locally recorded backups against the cloud to find files deleted there, and marks them in
 * the local record store. startIfNeeded or start sets the status to running and posts runJudge
 * onto a background HandlerThread that is created when first needed. runJudge asks checkCloudTask
 * whether a judge is needed, pages through records, filters them with needsJudge, keys them by
 * getJudgePath and sends batches to judgeFilesOnServer, which sets or clears bit 1 of each
 * record's finishAction from the server's answer. The status field and the two counters are shared
 * across these calls, and setStatus pushes status changes to Flutter. A successful run stores its
 * finish time per account, which stops later runs until a reset or a newer cloud task.
 */
package cloud.zenvevia

import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.text.TextUtils
import app.backup2.BackupRecord
import app.backup2.BackupSettings2
import app.clouddrive.backup4.BackupRecordRepository
import app.prefs5.PrefsHelper
import clouddrive.backup.BackupTracer
import clouddrive.backup.BackupUtils
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.clouddrive.thirdpartyapp.ThirdpartyAppFileScanner
import com.alrivik.feature.flutter.FlutterViewRegistry
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import urlutil.UrlUtils

object BackupCloudDeletedJudge {
    /**
     * Task state: 0 idle or reset, 1 running, 2 finished or nothing to do, -1 failed. It is
     * volatile because start, startIfNeeded and getStatus read it on caller threads while runJudge
     * writes it on the judge thread.
     */
    @Volatile
    private var status = 0

    /**
     * start creates the thread and handler together and stopThread clears them together; a
     * non-null handler means a thread exists that start can reuse.
     */
    private var mJudgeThread: HandlerThread? = null
    private var mJudgeHandler: Handler? = null

    /**
     * runJudge zeroes these at the start of each run and judgeFilesOnServer adds to them. They are
     * fields so that each batch call can add to them and the final report can read them.
     */
    private var totalDeletedCount: Long = 0
    private var localDeletedCount: Long = 0

    // 执行扫描判断
    @JvmStatic
    fun runJudge() {
        // uptimeMillis times the run, so changes to the wall clock do not affect the reported
        // cost.
        val startTime = SystemClock.uptimeMillis()
        val backupInfo: BackupSettings2? =
            BackupRecordRepository.getInstance().getBackupInfo()
        // With no valid config, or no default backup type enabled, there is nothing to judge, so
        // the run ends as done (2) rather than failed.
        if (!BackupUtils.isValidConfig(backupInfo) || !backupInfo!!.isAnyEnabled(BackupSettings2.defaultBackupTypes)) {
            setStatus(2)
            stopThread()
            return
        }
        val backupId = backupInfo.backupId
        val accountId = backupInfo.userId

        var ex: Throwable? = null

        // Records are read 3000 per page, but the server gets at most 1000 per request; the two
        // sizes are independent.
        val OFFSET_SIZE = 3000
        var offset = 0
        val judgeCountSize = 1000
        var judgeTotalCount: Long = 0
        var updatedInServerCount: Long = 0
        // The counters are shared fields, so they must be zeroed here or a second run would also
        // report the previous run's totals.
        totalDeletedCount = 0
        localDeletedCount = 0
        try {
            if (!checkCloudTask(accountId!!)) {
                setStatus(2)
                //Since there is no modification to the cloud task list, there is no need to judge again.
                stopThread()
                return
            }
            // The map is keyed by judge path so that the server's judge_path answers can be
            // matched back. Two records with the same judge path keep only the later one, and
            // insertion order sets the order of files in the request.
            val judgeRecords: MutableMap<String, BackupRecord> = LinkedHashMap()

            // Null directory and path-suffix filters and file type 1 are passed straight to the
            // repository query.
            val DIR_ALL: List<String>? = null
            val FILE_TYPE_PICTURE = 1
            val PATH_ENDS: List<String>? = null

            var done = false
            while (!done) {
                val list = BackupRecordRepository.getInstance()
                    .getRecordsByTypeAndFileType(
                        backupId, DIR_ALL, FILE_TYPE_PICTURE,
                        PATH_ENDS, offset, OFFSET_SIZE
                    )
                // A short page is the last one. If the final page holds exactly 3000 records, one
                // more query runs, returns an empty list and then ends the loop.
                if (list.size < OFFSET_SIZE) {
                    done = true
                }
                val needsJudgeList = ArrayList<BackupRecord>()
                for (item in list) {
                    if (needsJudge(backupInfo, item)) {
                        needsJudgeList.add(item)
                    }
                }
                for (item in needsJudgeList) {
                    val judgePath = getJudgePath(item)
                    // getJudgePath also stores the judge_dir_path extra on the record, and
                    // judgeFilesOnServer reads that extra, so this call must come before the
                    // record is sent.
                    judgeRecords[judgePath] = item
                    // The map is not cleared between pages, so one batch can span pages. Example:
                    // 2500 records pass the filter on page one; batches go out at 1000 and 2000,
                    // and the remaining 500 are joined by records from the next page.
                    if (judgeRecords.size >= judgeCountSize) {
                        judgeTotalCount += judgeRecords.size.toLong()
                        updatedInServerCount += judgeFilesOnServer(backupId!!, judgeRecords).toLong()
                        judgeRecords.clear()
                    }
                }

                // The partial batch is sent only after the last page; without this, a final batch
                // of fewer than 1000 records would never be judged.
                if (done) {
                    if (!judgeRecords.isEmpty()) {
                        judgeTotalCount += judgeRecords.size.toLong()
                        updatedInServerCount +=
                            judgeFilesOnServer(backupId!!, judgeRecords).toLong()
                    }
                } else {
                    offset += OFFSET_SIZE
                }
            }
        } catch (e: Exception) {
            ex = e
            e.toString()
        } catch (e: OutOfMemoryError) {
            ex = e
            e.toString()
        }
        val success = ex == null
        // Only a run still marked running publishes its result; if reset() set the status back to
        // 0 meanwhile, no finish status is sent. On failure the thread is kept, so the next
        // start() reuses its handler.
        if (status == 1) {
            // current judge task is running, sync the status.
            val doneStatus = if (success) 2 else -1
            setStatus(doneStatus)
            if (doneStatus == 2) {
                this.stopThread()
            }
        }
        var ucErrorCode = -1
        var errorMsg = ""
        // checkCloudTask and startIfNeeded compare against the finish time saved here. ucErrorCode
        // stays -1 on success, becomes 0 for a plain failure, or takes the code carried by an
        // ErrorCodeException.
        if (success) {
            // save to sp.
            val key = getTimeKey(accountId!!)
            val timeValue = System.currentTimeMillis()
            try {
                PrefsHelper
                    .getPrefs("E02CF3B592CB446D8A4CD660B48358B3")?.edit()?.apply {
                        putLong(key, timeValue)
                        PrefsHelper.commitEditor(this)
                    }
            } catch (ignore: Throwable) {
                ignore.message
            }
        } else {
            ucErrorCode = 0
            if (ex is ErrorCodeException) {
                ucErrorCode = ex.statusCode
                errorMsg = if (ex.message != null) ex.message!! else ""
            } else {
                errorMsg = if (ex != null && ex.message != null) ex.message!! else ""
            }
        }
        val spend = SystemClock.uptimeMillis() - startTime
        // This report is sent on success and on failure, but the early returns above, for an
        // invalid config or unchanged cloud tasks, skip it.
        BackupTracer.reportCloudDeleteJudgeFinish(
            backupId!!,
            success, spend, judgeTotalCount, totalDeletedCount,
            localDeletedCount, ucErrorCode, errorMsg
        )
        ULog.i(
            "BackupCloudDeletedJudge",
            ("judge finish: success=" + success + ", total=" + judgeTotalCount + ", localDeletedCnt=" +
                    localDeletedCount
                    + ", totalDeleted=" + totalDeletedCount + ", updated=" + updatedInServerCount
                    + ", cost: " + spend + ", errCode=" + ucErrorCode + ", errMsg=" + errorMsg)
        )
    }

    /**
     * Returns true when a judge should run: always when no finish time is stored for the account,
     * otherwise only when the server lists a task updated after that time. An unreadable reply or
     * a nonzero body code is thrown as ErrorCodeException, so runJudge records a failed run.
     */
    @Throws(Exception::class)
    private fun checkCloudTask(accountId: String): Boolean {
        // a stored time means the judge has finished before; only judge again if a newer cloud task exists.
        val taskKey = getTimeKey(accountId)
        var taskCreatedTimestamp = PrefsHelper.getLong(taskKey, 0)
        if (taskCreatedTimestamp > 0) {
            var url: String
            url = CloudDriveHelper.getHost() + "/1/clouddrive/task/latest?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            url = CloudDriveHelper.toEncodedUrl(url)

            // Only tasks of type 4 or 14 with status 2, 3 or 4 are requested.
            url = UrlUtils.addParam(
                url,
                "task_type", "4,14"
            )
            url = UrlUtils.addParam(
                url,
                "status", "2,3,4"
            )
            val request = Http.get(url)
            request.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(request, System.currentTimeMillis().toString())
            val response = request.execute()
            val strResult = CloudDriveHelper.readResponseBody(response)
            // An empty body has no code of its own, so the HTTP status and the transport error are
            // reported instead.
            if (TextUtils.isEmpty(strResult)) {
                throw ErrorCodeException(
                    response.statusCode(),
                    "checkTask:" + response.error()
                )
            }
            val jsonObject: JSONObject
            val code: Int
            try {
                jsonObject = JSONObject(strResult)
                code = jsonObject.optInt("code", -1)
            } catch (e: Exception) {
                throw ErrorCodeException(
                    response.statusCode(),
                    "checkTask:" + response.error()
                )
            }
            // The request fails whenever the body code is nonzero, whatever the HTTP status.
            if (code != 0) {
                throw ErrorCodeException(code, "checkTask:" + jsonObject.optString("message"))
            }
            val dataJsonObject = jsonObject.optJSONObject("data")
            val jsonArrayList = dataJsonObject?.optJSONArray("list")
            // Takes the greatest updated_at across all listed tasks. Example: with a stored time
            // of 1000, tasks at 900 and 1200 give 1200, so a judge is needed; a task at 900 alone
            // gives false.
            var latestTimestamp: Long = 0
            if (jsonArrayList != null) {
                for (i in 0 until jsonArrayList.length()) {
                    val taskItem = jsonArrayList.optJSONObject(i)
                    if (taskItem != null) {
                        val i_createTime: Long = taskItem.optLong(
                            "updated_at"
                        )
                        if (i_createTime > latestTimestamp) {
                            latestTimestamp = i_createTime
                        }
                    }
                }
                if (latestTimestamp > taskCreatedTimestamp) {
                    return true
                }
            }
            // A missing data list also counts as no newer task.
            return false
        }
        return true
    }

    /**
     * Synchronized like the handler creation in start, so the thread and handler are replaced as a
     * pair. When runJudge calls this on its own thread, the running task still completes; quit
     * only stops the looper from taking more messages.
     */
    @Synchronized
    private fun stopThread() {
        mJudgeHandler?.removeCallbacksAndMessages(null)
        mJudgeThread?.apply {
            this.quit()
            kotlin.runCatching {
                this.interrupt()
            }
        }
        mJudgeThread = null
        mJudgeHandler = null
    }

    /**
     * Decides whether a record is within the current backup selection. The setting for its type
     * must exist and be switched on, and its dir must be a chosen backup dir. If the record has a
     * sub-folder and a subdir list exists for that dir, the sub-folder must be in that list.
     */
    private fun needsJudge(backupInfo: BackupSettings2, record: BackupRecord): Boolean {
        val type = record.type
        val info = backupInfo.getSetting(type) ?: return false
        // backup type switch is off
        if (!info.isSwitchOn) {
            return false
        }
        if (!info.backupDirs.contains(record.dir)) {
            return false
        }

        if (!TextUtils.isEmpty(record.lastInfo)) {
            val selectedSubdirs = info.subDirs[record.dir]
            if (selectedSubdirs != null && !selectedSubdirs.contains(record.lastInfo)) {
                return false
            }
        }
        // Time limits apply only to IMAGE and VIDEO when that type is range scheduled. Each bound
        // counts only when above 0, and records with rangeTime 0 always pass. Example: a range of
        // 100 to 200 rejects rangeTime 50 and 250 and keeps 150.
        var isJudgeByTime = false
        if (type == "IMAGE" || type == "VIDEO") {
            isJudgeByTime = backupInfo.isRangeScheduled(type)
        }
        if (isJudgeByTime) { //it is scheduled task, check the file time.
            if (record.rangeTime > 0) {
                if (info.rangeStartTime > 0 && record.rangeTime < info.rangeStartTime) {
                    return false
                }
                if (info.rangeEndTime > 0 && record.rangeTime > info.rangeEndTime) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Builds the key used to match the server's judge_path answers, and as a side effect stores
     * the directory part in the record's judge_dir_path extra.
     */
    private fun getJudgePath(backupRecord: BackupRecord): String {
        val type = backupRecord.type
        if (type != null) {
            when (type) {
                "AUDIO", "IMAGE", "VIDEO" -> {
                    return when (backupRecord.dir) {
                        "V_ALBUM_WEIXIN", "V_ALBUM_QQ" -> {
                            getDefaultJudgePath(backupRecord)
                        }
                        else -> {
                            // Strips the external storage root so the dir becomes relative.
                            // Example: dir /storage/emulated/0/DCIM/Camera with root
                            // /storage/emulated/0 gives /DCIM/Camera and the key
                            // /DCIM/Camera/<fileSha1>.
                            val albumPath = backupRecord.dir.replace(
                                Environment.getExternalStorageDirectory().canonicalPath,
                                ""
                            )
                            backupRecord.putExtra("judge_dir_path", albumPath)
                            albumPath + File.separator + backupRecord.fileSha1
                        }
                    }
                }
                "WEIXIN", "QQ" -> {
                    return getDefaultJudgePath(backupRecord)
                }
            }
        }

        // Any other type, and a null type, uses the record's full file path as the key and its
        // parent as judge_dir_path.
        val parentPath = BackupUtils.getParentPath(backupRecord.filePath)
        backupRecord.putExtra("judge_dir_path", parentPath)
        return backupRecord.filePath
    }

    /**
     * For the virtual app albums the roles swap: the app becomes the type and the media kind
     * becomes the source. For example, an IMAGE record in V_ALBUM_QQ is labelled with QQ and
     * IMAGE, and any non-IMAGE type there is treated as VIDEO.
     */
    private fun getDefaultJudgePath(backupRecord: BackupRecord): String {
        var tp = backupRecord.type
        var sourceType = backupRecord.dir
        if (sourceType == "V_ALBUM_WEIXIN" || sourceType == "V_ALBUM_QQ") {
            tp = if (backupRecord.dir == "V_ALBUM_WEIXIN") "WEIXIN" else "QQ"
            sourceType = if (backupRecord.type == "IMAGE")
                "IMAGE"
            else
                "VIDEO"
        }
        var path = ThirdpartyAppFileScanner.buildSourceLabel(tp, sourceType)

        // A folder alias, if present, adds one more directory level before the file's sha1.
        val alias = backupRecord.getExtra("folder_alias")
        if (!TextUtils.isEmpty(alias)) {
            path += File.separator + alias
        }
        backupRecord.putExtra("judge_dir_path", path)
        return path + File.separator + backupRecord.fileSha1
    }

    /**
     * Builds the per-account preference key. Its value is a finish time, and 0 or an absent value
     * means no judge has completed.
     */
    private fun getTimeKey(accountId: String): String {
        return "backup_cloud_del_task_time$accountId"
    }

    /**
     * @param map key:the judgePath value:BackupRecord
     * @return modified count.
     */
    @Throws(Exception::class)
    private fun judgeFilesOnServer(
        backupId: String,
        map: Map<String, BackupRecord>
    ): Int {
        // Sends one batch and applies the answers: a backup_status of 2 sets bit 1 of
        // finishAction, and any other status clears it. Only records whose flag actually changes
        // are saved, all in one replaceRecords call after the loop.
        val modifiedList: MutableList<BackupRecord> = ArrayList()
        try {
            val json = JSONObject()
            json.put("backup_id", backupId)
            json.put("ignore_time", false)
            val filesJsonArray = JSONArray()
            for (record in map.values) {
                val fileObj = JSONObject()
                fileObj.put("name", record.fileSha1)
                fileObj.put(
                    "local_dir_path",
                    record.getExtra("judge_dir_path")
                )
                // Each file is described to the server by its sha1 name, the judge_dir_path set
                // earlier by getJudgePath, its modification time and its size.
                fileObj.put("updated_at", record.lastModified)
                fileObj.put("size", record.size)
                filesJsonArray.put(fileObj)
            }
            json.put("files", filesJsonArray)
            var url: String
            url = CloudDriveHelper.getHost() + "/1/clouddrive/backup/path/judge?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            url = CloudDriveHelper.toEncodedUrl(url)
            val postBodyString = json.toString()
            val postBytes = postBodyString.toByteArray(Charsets.UTF_8)
            val request = Http.post(url, postBytes)
            request.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(request, System.currentTimeMillis().toString())
            val response = request.execute()
            val strResult = CloudDriveHelper.readResponseBody(response)
            if (TextUtils.isEmpty(strResult)) {
                throw ErrorCodeException(response.statusCode(), "judge:" + response.error())
            }
            val jsonObject: JSONObject
            val code: Int
            try {
                jsonObject = JSONObject(strResult)
                code = jsonObject.optInt("code", -1)
            } catch (e: Exception) {
                throw ErrorCodeException(response.statusCode(), "judge:" + response.error())
            }
            if (code != 0) {
                throw ErrorCodeException(code, "judge:" + jsonObject.optString("message"))
            }
            val dataObject = jsonObject.optJSONObject("data")
            val files = dataObject?.optJSONArray("files")
            if (files != null) {
                for (i in 0 until files.length()) {
                    // Entries that are not objects, or whose judge_path is not a key in this
                    // batch, are skipped.
                    val fileObject = files.optJSONObject(i) ?: continue
                    val judgePath = fileObject.optString("judge_path")
                    val backupState = fileObject.optInt("backup_status")
                    val record = map[judgePath] ?: continue
                    var action: Int = record.finishAction
                    // localDeletedCount counts records whose action was exactly 1 before this
                    // reply, so it reflects marks from earlier runs.
                    if (action == 1) {
                        localDeletedCount++
                    }
                    var modified = false
                    // Example: finishAction 0 with status 2 becomes 1 and is saved; finishAction 3
                    // with another status becomes 2 and is saved; finishAction 1 with status 2 is
                    // counted but not saved.
                    if (backupState == 2) {
                        totalDeletedCount++
                        if ((record.finishAction and 1) == 0) {
                            action = action or 1
                            modified = true
                        }
                    } else {
                        if ((record.finishAction and 1) != 0) {
                            action = action and 1.inv()
                            modified = true
                        }
                    }
                    if (modified && action != record.finishAction) {
                        record.finishAction = action
                        // The judge_dir_path extra is removed before saving, so it is not written
                        // back with the record.
                        record.extras.remove("judge_dir_path")
                        modifiedList.add(record)
                    }
                }
            }
        } catch (e: Exception) {
            e.toString()
            throw e
        }
        if (!modifiedList.isEmpty()) {
            BackupRecordRepository.getInstance().replaceRecords(modifiedList)
        }
        return modifiedList.size
    }

    /**
     * Sends each real change to Flutter as an onCloudDeletedTaskStatusChanged event carrying the
     * new status; setting the same value again sends nothing.
     */
    private fun setStatus(newStatus: Int) {
        if (newStatus != status) {
            status = newStatus
            val data = JSONObject()
            data.put("status", newStatus)
            val bridge =
                FlutterViewRegistry.getInstance()
            bridge.dispatchJsEvent(
                "onCloudDeletedTaskStatusChanged",
                data.toString()
            )
        }
    }

    fun getStatus(): Int {
        return status
    }

    /**
     * Clears the stored finish time for the given account and stops the judge thread, so the next
     * startIfNeeded runs a new judge; a null or empty id does nothing.
     */
    fun resetTaskTime(accountId: String?) {
        if (accountId == null || accountId.isEmpty()) {
            return
        }
        this.stopThread()
        val key = getTimeKey(accountId)
        try {
            PrefsHelper
                .getPrefs("E02CF3B592CB446D8A4CD660B48358B3")?.edit()?.apply {
                    putLong(key, 0)
                    PrefsHelper.commitEditor(this)
                }
        } catch (ignore: Throwable) {
            ignore.message
        }
    }

    /**
     * Clears the stored finish time for the current account token in the same way, but leaves the
     * thread and status untouched.
     */
    fun resetCurrentTask() {
        val accountId: String = CloudDriveHelper.getAccountToken()!!
        if (accountId.isNotEmpty()) {
            val key = getTimeKey(accountId)
            try {
                PrefsHelper
                    .getPrefs("E02CF3B592CB446D8A4CD660B48358B3")?.edit()?.apply {
                        putLong(key, 0)
                        PrefsHelper.commitEditor(this)
                    }
            } catch (ignore: Throwable) {
                ignore.message
            }
        }
    }

    /**
     * Sets status directly rather than through setStatus, so no event reaches Flutter.
     */
    fun reset() {
        this.stopThread()
        status = 0
    }

    /**
     * A call while running is ignored; otherwise the status becomes 1 before the task is posted,
     * so callers see running at once.
     */
    fun start() {
        if (status == 1) {
            return
        }
        setStatus(1)
        val task = Runnable { this.runJudge() }
        synchronized(this) {
            if (mJudgeHandler == null) {
                mJudgeThread = HandlerThread(
                    "BkCloudDeletedJudge",
                    5
                )
                mJudgeThread!!.start()
                mJudgeHandler = Handler(mJudgeThread!!.looper)
            }
        }
        mJudgeHandler?.post(SafeRunnable(task))
    }

    /**
     * Start cloud deleted judge task if needed.
     */
    fun startIfNeeded() {
        // Starts only when nothing is running, the backup config is valid with a default type
        // enabled, and no finish time is stored for the account. Once a time is stored, only
        // resetTaskTime or resetCurrentTask lets a new run start here.
        if (status == 1) {
            return
        }
        val backupInfo: BackupSettings2? =
            BackupRecordRepository.getInstance().getBackupInfo()
        if (!BackupUtils.isValidConfig(backupInfo) || !backupInfo!!.isAnyEnabled(BackupSettings2.defaultBackupTypes)) {
            return
        }
        val accountId: String = backupInfo.userId!!
        if (accountId.isEmpty()) {
            return
        }
        val key = getTimeKey(accountId)
        val taskStartTime = PrefsHelper.getLong(key, 0)
        if (taskStartTime <= 0) {
            start()
        }
    }
}
