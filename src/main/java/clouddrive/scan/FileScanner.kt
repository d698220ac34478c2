/*
 * Starts a server-side download-list scan for one folder and relays its progress while recording
 * timing statistics. scanFileTask posts the folder id to the list endpoint, takes the returned
 * task_id and runs a FileScanTask on it synchronously, passing itself as that task's callback.
 * Each callback method updates FolderScanStatHolder fields relative to scanStartTime and then
 * forwards to the outer callback if one is still attached. detach() cancels further polling and
 * drops the outer callback.
 */
package clouddrive.scan

import android.text.TextUtils
import app.clouddrive.scan.FolderScanStat
import app.folderscan.model.FolderScanError
import app.folderscan.model.FolderScanStatHolder
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.utils.CloudDownloadSource
import urlsign.UrlSigner
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class FileScanner(
    private val sessionId: String,
    private var callback: ScanCallback?,
    private val statHolder: FolderScanStatHolder
) :
    ScanCallback {
    /**
     * Set when scanFileTask begins and used as the baseline for first-scan and total-scan
     * durations.
     */
    private var scanStartTime: Long = 0
    private var fileScanTask: FileScanTask? = null

    companion object {
        private const val TAG = "CloudDriveFileScan"
    }

    override fun onTaskStart(sessionId: String) {
        callback?.onTaskStart(sessionId)
    }

    /**
     * Total scan time spans from the start of the list request to this call, so it includes every
     * poll and URL read.
     */
    override fun onTaskFinished(sessionId: String, success: Boolean, scanErr: FolderScanError) {
        val endTime = System.currentTimeMillis()
        statHolder.totalScanTimeCost = (endTime - scanStartTime)
        statHolder.finallyScanResult = success
        callback?.onTaskFinished(sessionId, success, scanErr)
    }

    override fun onChildRecordsAdded(
        sessionId: String,
        childRecords: List<FileDownloadRecord>,
        index: Int
    ) {
        if (childRecords.isNotEmpty()) {
            // Index 0 is the first list URL; if it yields no records or was skipped by a resumed
            // lastIndex, firstScanTimeCost is not set.
            if (index == 0) {
                //第一次
                statHolder.firstScanTimeCost = (System.currentTimeMillis() - scanStartTime)
            }
            val afterScanFilesTimestamp = System.currentTimeMillis()
            // Measures from the start of the poll pass that delivered these records; with no task
            // yet the wait is about zero.
            val scanWaitTime =
                afterScanFilesTimestamp - (fileScanTask?.lastQueryTime
                    ?: System.currentTimeMillis())

            if (scanWaitTime > statHolder.maxScanWaitTime) {
                statHolder.maxScanWaitTime = scanWaitTime
            }
        }
        callback?.onChildRecordsAdded(sessionId, childRecords, index)
    }

    /**
     * entry.first becomes the scan task's session id and entry.second the folder id sent to the
     * server; lastIndex lets a scan resume past list URLs already read.
     */
    fun scanFileTask(entry: Pair<String, String>, lastIndex: Int, downloadSource: String) {
        // An empty session id or folder id returns without any request or callback.
        if (entry.first.isEmpty() || entry.second.isEmpty()) {
            return
        }
        val dbStartTimeStamp = System.currentTimeMillis()
        ULog.i(TAG, "scanFileTask begin.")
        try {
            scanStartTime = System.currentTimeMillis()
            val realUrl = UrlSigner.sign(
                CDParamsService.getInstance().getParamConfig(
                    "cloud_drive_download_scan_list",
                    CloudDriveHelper.getApiHost() + "/1/clouddrive/download/list?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                ),
                false,
                false
            )
            val requestBody = JSONObject()
            val array = JSONArray()
            array.put(entry.second)
            requestBody.put("include_fids", array)
            requestBody.put("version", "v3")

            // The audio list source asks for audio files only under its own scene name; any other
            // source uses the cloud-list scene.
            if (downloadSource == CloudDownloadSource.MOBILE_AUDIO_LIST.source) {
                requestBody.put("cat", "audio")
                requestBody.put("scene", "mobile_audio_list")
            } else {
                requestBody.put("scene", "mobile_cloudlist")
            }

            val bodyBytes = requestBody
                .toString().toByteArray(
                    charset(
                        "utf-8"
                    )
                )
            val net = Http.post(realUrl, bodyBytes)
            net.contentType("application/json")
            val timestamp = System.currentTimeMillis()
            CloudDriveHelper.addAuthHeaders(net, timestamp.toString())
            CloudDriveHelper.addDriveSecretHeader(net)

            val response = net.execute()
            val strBody = CloudDriveHelper.readResponseBody(response)
            val code = response.statusCode()
            var mainBodyObject: JSONObject? = null
            // An empty body, or a non-200 response whose body parses as JSON, ends the scan with
            // only a log entry and no callback.
            if (TextUtils.isEmpty(strBody)) {
                ULog.e(
                    TAG,
                    "updateDownloadInfoList error: " + response.error()
                )
                return
            } else if (code != 200) {
                try {
                    mainBodyObject = JSONObject(strBody)
                    val errMsg = mainBodyObject.optString("message")
                    ULog.e(
                        TAG,
                        "updateDownloadInfoList error: " + mainBodyObject.getInt("code") + ", errMsg: " + errMsg
                    )
                    return
                } catch (e: Exception) {
                    Objects.toString(response.error())
                }
            }
            // If a non-200 body could not be parsed above, parsing it again here throws and the
            // outer catch logs it.
            mainBodyObject = JSONObject(strBody)
            val errCode = mainBodyObject.getInt("code")

            if (errCode == 0) {
                val jsonData = mainBodyObject.getJSONObject("data")
                val taskId = jsonData.getString("task_id")

                statHolder.downloadListReqTimeCost =
                    (System.currentTimeMillis() - dbStartTimeStamp)
                statHolder.taskId = taskId
                FolderScanStat.statDownloadList(
                    sessionId,
                    true,
                    0,
                    statHolder.downloadListReqTimeCost
                )
                // 下面开始扫描文件列表信息
                fileScanTask = FileScanTask(
                    entry.first,
                    this,
                    lastIndex,
                    statHolder,
                    downloadSource
                )
                // Polling starts at retryIndex 0 with a 500 ms interval and blocks until the task
                // finishes, fails, hits the retry cap or is cancelled.
                fileScanTask?.queryTask(taskId, 0, 500)
            } else {
                val errMsg = mainBodyObject.optString("message")
                FolderScanStat.statDownloadList(
                    sessionId,
                    false,
                    errCode,
                    statHolder.downloadListReqTimeCost
                )
                ULog.e(TAG, "scanFileTask error: $errCode, errMsg: $errMsg")
            }
        } catch (e: Exception) {
            ULog.e(TAG, "scanFileTask exception: $e")
        }
    }

    /**
     * After this, stats may still be updated by a running task, but no further events reach the
     * outer callback.
     */
    fun detach() {
        fileScanTask?.cancel()
        callback = null
    }
}
