/*
 * Turns a server-side folder scan task into file download records by polling the task until it
 * finishes and fetching each file-list URL it returns. queryTask is the entry point: it sleeps
 * between polls, calls itself again while the task is still running, and on each pass hands the
 * returned URL list to readFileInfosFromUrl. readFileInfosFromUrl skips URLs up to
 * currentReadIndex, so each list URL is read once across polls. Results, progress and the final
 * outcome go to the ScanCallback, and timing and count figures are written into the shared
 * FolderScanStatHolder. Every network call and sleep runs on the caller's thread.
 */
package clouddrive.scan

import android.widget.Toast
import app.clouddrive.scan.FolderScanStat
import app.folderscan.model.FolderScanError
import app.folderscan.model.FolderScanStatHolder
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager
import com.alrivik.feature.clouddrive.download.folder.FolderDownloaderManager
import com.alrivik.feature.clouddrive.download.folder.filescan.model.TaskQueryResponse
import com.alrivik.feature.clouddrive.download.folder.filescan.sevice.TaskQueryStatus
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import urlsign.UrlSigner
import clouddownload3.DownloadRecordMapper
import org.json.JSONArray
import org.json.JSONException

class FileScanTask(
    private val sessionId: String,
    private val callback: ScanCallback,
    initialIndex: Int,
    private val statHolder: FolderScanStatHolder,
    private val downloadSource: String
) {

    @Volatile
    private var cancelled = false
    // 当前已经读取到的 index
    private var currentReadIndex = if (initialIndex in 0..Int.MAX_VALUE) initialIndex else -1
    /**
     * Set at the start of every queryTask pass; FileScanner reads it to measure how long records
     * took to arrive after a poll began.
     */
    var lastQueryTime: Long = 0
        private set

    /**
     * Caps polling: passes with retryIndex 0 to 58 query the server, and retryIndex 59 returns
     * after its sleep without querying or calling onTaskFinished.
     */
    private val maxRetryCount = 60

    companion object {
        private const val TAG = "CloudDriveFileScan"
    }

    /**
     * Returns whether at least one URL was read with status 200, plus all records gathered in this
     * call; records from each URL are also pushed to the callback as soon as that URL is parsed.
     */
    private fun readFileInfosFromUrl(urlList: List<String>): Pair<Boolean, List<FileDownloadRecord>> {
        val totalRecord = ArrayList<FileDownloadRecord>()
        var success = false
        if (urlList.isNotEmpty()) {
            urlList.forEachIndexed { index, url ->
                val record = ArrayList<FileDownloadRecord>()
                try {
                    // Only indices past currentReadIndex are fetched, so URLs already read in an
                    // earlier poll of the same task are not fetched again.
                    if (currentReadIndex < index && url.isNotEmpty()) {
                        val mFileListUrl =
                            CDParamsService.getInstance().getParamConfig("cloud_drive_download_file_url", url)
                        val timestamp = System.currentTimeMillis()
                        val net = Http.get(
                            UrlSigner.sign(
                                mFileListUrl,
                                false,
                                false
                            )
                        )
                        // The cookie is built from the cookie model's server time, while the auth
                        // headers below use the local clock.
                        net.addHeader(
                            "Cookie",
                            CloudDriveCookieModel.getInstance()
                                .getCookie(CloudDriveCookieModel.getInstance().getServerTime().toString(), true)
                        )
                        CloudDriveHelper.addAuthHeaders(net, System.currentTimeMillis().toString())
                        CloudDriveHelper.addDriveSecretHeader(net)

                        val response = net.execute()
                        val end = System.currentTimeMillis()
                        if (response.statusCode() == 200) {
                            val strBody = CloudDriveHelper.readResponseBody(response)

                            var childArray: JSONArray? = JSONArray(strBody)
                            val accountToken: String = CloudDriveHelper.getAccountToken()
                            val downloadPath: String =
                                CloudDriveHelper.getDownloadPath(accountToken)
                            // An empty array is nulled so the parsing loop is skipped and the URL
                            // still counts as read with zero records.
                            if (childArray!!.length() <= 0) {
                                childArray = null
                            }
                            val lSessionId = sessionId

                            if (childArray != null) {
                                for (i in 0 until childArray.length()) {
                                    val jsonRecord = childArray.getJSONObject(i)
                                    // Entries whose file_type is 0 are left out; the rest have
                                    // relative_path, size and format_type renamed to parent_dir,
                                    // total_size and content_type before DownloadRecordMapper
                                    // builds the record.
                                    if (jsonRecord.optInt("file_type") != 0) {
                                        // 将json中的字段进行替换
                                        jsonRecord.put(
                                            "parent_dir",
                                            jsonRecord.remove("relative_path")
                                        )
                                        jsonRecord.put("total_size", jsonRecord.remove("size"))
                                        jsonRecord.put(
                                            "content_type",
                                            jsonRecord.remove("format_type")
                                        )
                                        val downloadRecord = DownloadRecordMapper.createRecord(
                                            jsonRecord,
                                            downloadPath,
                                            downloadSource
                                        )
                                        // Each record is tied to the account token as its parent
                                        // session and to this task's sessionId, with type
                                        // "folder".
                                        downloadRecord.parentSessionId = accountToken
                                        downloadRecord.showToastFlag = true
                                        downloadRecord.sessionType = "folder"
                                        downloadRecord.sessionId = lSessionId
                                        record.add(downloadRecord)
                                    }
                                }
                            }
                            ULog.i(
                                TAG,
                                "readFileInfosFromUrl, currentReadIndex： $currentReadIndex，children file size : ${record.size}"
                            )
                            if (record.size > 0) {
                                callback.onChildRecordsAdded(lSessionId, record, index)
                            }
                            // The index advances even when this URL produced no records; a non-200
                            // response leaves it unchanged, so that URL is fetched again on the
                            // next poll.
                            currentReadIndex = index
                            totalRecord.addAll(record)
                            success = true
                        }
                        // Reached for both 200 and non-200 responses; record.size is 0 unless the
                        // body was parsed.
                        FolderScanStat.statOssUrl(
                            sessionId,
                            response.statusCode() == 200,
                            response.statusCode().toString(),
                            end - timestamp,
                            record.size
                        )
                        return@forEachIndexed
                    }
                } catch (e: Exception) {
                    ULog.e(TAG, "readFileInfosFromUrl fail error code : ${e.message}")
                    FolderScanStat.statOssUrl(
                        sessionId,
                        false,
                        e.message ?: "",
                        0,
                        0
                    )
                    // Because forEachIndexed is inline, this returns from readFileInfosFromUrl
                    // itself, so any URLs after the failing one wait for the next poll.
                    return Pair(false, totalRecord)
                }
                return@forEachIndexed
            }
        }
        return Pair(success, totalRecord)
    }

    /**
     * 任务未完成时会重复查询，每次重复查询前用 Thread.sleep 控制查询的频次
     * */
    @Throws(InterruptedException::class, JSONException::class)
    fun queryTask(taskId: String, retryIndex: Int, queryInterval: Long) {
        // Cancellation only takes effect here, at the start of a pass; a request already in flight
        // runs to completion.
        if (cancelled) {
            ULog.e(TAG, "cancel queryTask!!!")
            return
        }
        this.lastQueryTime = System.currentTimeMillis()
        val lSessionId = sessionId
        if (retryIndex == 0) {
            // 第一次才会启动逻辑
            callback.onTaskStart(lSessionId)
        }

        // Only repeat polls sleep, so the first query is sent at once and later ones are spaced by
        // queryInterval milliseconds.
        if (retryIndex > 0) {
            Thread.sleep(queryInterval)
        }

        if (retryIndex + 1 >= maxRetryCount) {
            return
        }
        var response: TaskQueryResponse? = null

        val beforeTaskQueryTimestamp = System.currentTimeMillis()

        try {
            val queryUrl = CDParamsService.getInstance().getParamConfig(
                "cloud_drive_download_query_file",
                CloudDriveHelper.getApiHost() + "/1/clouddrive/task?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            )

            // The task id and the current retry number are appended to the signed query URL.
            val realQueryUrl = URLUtil.appendParam(
                URLUtil.appendParam(
                    UrlSigner.sign(queryUrl, false, false),
                    "task_id",
                    taskId,
                    true
                ),
                "retryIndex",
                retryIndex.toString(),
                true
            )


            val net = Http.get(realQueryUrl)
            CloudDriveHelper.addAuthHeaders(net, System.currentTimeMillis().toString())
            val jsonResult = net.execute()
            response = TaskQueryResponse(jsonResult)
        } catch (e: Exception) {
            ULog.e(TAG, "queryTask fail error code : ${e.message}")
            // Any exception during the request or parsing is turned into a FAIL status, which ends
            // polling through the FAIL branch below.
            response = TaskQueryResponse(null)
            response.status = TaskQueryStatus.FAIL.ordinal
        }

        val afterTaskQueryTimestamp = System.currentTimeMillis()
        statHolder.totalTaskQueryTimeCost += afterTaskQueryTimestamp - beforeTaskQueryTimestamp
        // 首次拿到下载地址时的查询耗时
        if (response.downloadUrlList.isNotEmpty() && currentReadIndex == -1) {
            // This holds on every pass until a URL has been read, so the value kept is the cost of
            // the latest such pass.
            statHolder.firstTaskQueryTimeCost = afterTaskQueryTimestamp - beforeTaskQueryTimestamp
        }

        ULog.i(
            TAG,
            "queryTask， taskId： $taskId， status : ${response.status}, urlList isEmpty? ${response.downloadUrlList.isEmpty()}"
        )
        var errCode = response.errCode
        var errMsg = response.errMsg
        // An empty URL list replaces the server's error with 101 whatever the status, so a FAIL
        // status with no URLs also reports 101.
        if (response.downloadUrlList.isEmpty()) {
            errCode = 101
            errMsg = "there are no file can be download."
        }
        // Statuses are compared by TaskQueryStatus ordinal; any other value ends the pass without
        // a callback or another poll.
        if (response.status == TaskQueryStatus.SUCCESS.ordinal) {
            val rootFolder = FolderDownloaderManager.getInstance()
                .getOrCreate(
                    CloudDriveDownloadManager.getInstance().getDefaultPath(),
                    lSessionId
                )
            if (response.downloadUrlList.isEmpty()) {
                ULog.e(TAG, "queryTask， end, there are no downloadList 111 ： $taskId")
                val tipMsg = "不支持空文件下载"
                ToastManager.getInstance()
                    .showToast(tipMsg, Toast.LENGTH_SHORT)
                // A finished task with no files removes the folder entry created for this session
                // before reporting failure.
                rootFolder.deleteFolder(false, true)

                callback.onTaskFinished(
                    lSessionId, false,
                    FolderScanError(errCode, errMsg)
                )
                return
            }
            readFileInfosFromUrl(response.downloadUrlList)
            // Counts include the first query, so a task that succeeds on retryIndex 3 records 5;
            // the efficient count is the number of URLs read, e.g. 5 when currentReadIndex reaches
            // 4.
            statHolder.totalScanRetryCounts = (retryIndex + 2).toLong()
            statHolder.totalScanEfficientCounts = (currentReadIndex + 1).toLong()

            // The success flag is always true here, because an empty list has already returned
            // above.
            callback.onTaskFinished(
                lSessionId, !response.downloadUrlList.isEmpty(),
                FolderScanError(
                    errCode, errMsg
                )
            )
        } else if (response.status == TaskQueryStatus.DOING.ordinal || response.status == TaskQueryStatus.HOLDING.ordinal) {
            // While the task is still running, URLs already available are read now, then the next
            // poll runs as a recursive call, so the stack grows by one frame per poll up to the
            // cap.
            readFileInfosFromUrl(response.downloadUrlList)
            queryTask(taskId, retryIndex + 1, queryInterval)
        } else if (response.status == TaskQueryStatus.FAIL.ordinal) {
            statHolder.totalScanRetryCounts = (retryIndex + 2).toLong()
            statHolder.totalScanEfficientCounts = (currentReadIndex + 1).toLong()

            callback.onTaskFinished(
                lSessionId, false,
                FolderScanError(errCode, errMsg)
            )
            ULog.e(TAG, "queryTask fail, error code : ${response.errCode}")
        }
    }

    /**
     * Only sets the flag; the next queryTask pass returns early.
     */
    fun cancel() {
        cancelled = true
    }
}
