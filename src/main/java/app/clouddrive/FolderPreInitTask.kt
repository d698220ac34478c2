/*
 * Fetches video transcode info for one session's queued download records, in one request per
 * resolution. preInitFolder reads up to 500 Queueing records, keeps those with no video status,
 * and calls updateResolutions for "high", "low" and "super"; records with any other resolution are
 * not requested. Each batch posts its fids to the signed pre-download endpoint with auth headers.
 * It then copies status, maximum resolution and format from the response onto the matching
 * records. Those records go to repository.deleteInvalidRecords, and then each one goes to a
 * registry-created handler through onResumed.
 */
package app.clouddrive

import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import download.plugin.ClassRegistry
import download.plugin.DownloadEventHandler
import download.records.DownloadRecordDao
import urlsign.UrlSigner
import java.net.HttpURLConnection
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject

/**
 * repository supplies and receives the records; sessionId scopes the pending-record query.
 */
class FolderPreInitTask(
    private val repository: DownloadRecordDao,
    private val sessionId: String
) {
    private val taskTag = "FolderDownloadPreInitTask"

    fun preInitFolder() {
        // 查询文件夹下的pending任务
        val pendingStates = arrayOf(FileDownloadRecord.State.Queueing)
        // Offset 0 and limit 500 cap one call at 500 records. The !! throws if the query returns
        // null.
        val pendingTasks = repository.queryRecordsByStates(sessionId, pendingStates, 0, 500)!!
        // Records that already carry a video status are skipped, so repeating the call requests
        // only records not yet filled in.
        val preInitTasks = pendingTasks.filter { it.getVideoTransStatus().isNullOrEmpty() }

        // Only records with no video status yet are requested, grouped by matching resolution.
        if (preInitTasks.isNotEmpty()) {
            ULog.i(taskTag, "preInit in folder, size = ${preInitTasks.size}")
            updateResolutions(preInitTasks.filter { it.getResolution() == "high" }, "high")
            updateResolutions(preInitTasks.filter { it.getResolution() == "low" }, "low")
            updateResolutions(preInitTasks.filter { it.getResolution() == "super" }, "super")
        }
    }

    /**
     * Sends one request for all given records, which share one resolution. An empty list returns
     * before any request is made.
     */
    private fun updateResolutions(tasks: List<FileDownloadRecord>, resolution: String) {
        if (tasks.isEmpty()) return

        ULog.i(taskTag, "updateDownloadInfoList resolution: $resolution")
        // Every failure inside, including JSON and network errors, is logged and swallowed, so a
        // failed batch leaves its records as they were.
        var response: HttpResponse? = null
        try {
            val downloadBaseUrl =
                CDParamsService.getInstance().getParam(
                    "cloud_drive_download_pre",
                    CloudDriveHelper.getServerHost() + "/1/clouddrive/file/download?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                )
            val host = UrlSigner.signUrl(downloadBaseUrl, false, false)
            val json = JSONObject()
            val fids = JSONArray()
            for (task in tasks) {
                fids.put(task.getMetaInfo().getString("fid"))
            }
            json.put("fids", fids)

            // Callers in this class always pass a non-empty resolution, so for them the resolution
            // fields are always sent.
            if (!TextUtils.isEmpty(resolution)) {
                json.put("resolution", resolution)
                json.put("open_resolution_source", true)
            }

            val mRawPayload = json.toString().toByteArray(Charsets.UTF_8)
            val builder = Http.post(host, mRawPayload)
            builder.contentType("application/json")
            // The auth headers receive the current time in milliseconds, as a decimal string.
            CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
            CloudDriveHelper.addDriveSecretHeader(builder)

            response = builder.execute()
            // The body is read before the status is checked, so error bodies can be logged.
            val jsonStr = CloudDriveHelper.readResponseBody(response)
            val statusCode = response.statusCode()

            // An empty body counts as failure whatever the status code is.
            if (TextUtils.isEmpty(jsonStr)) {
                ULog.e(taskTag, "updateDownloadInfoList error: ${response.error()}")
                return
            }

            // For a non-200 status, the server's code and message are logged when the body parses
            // as JSON. No records are changed either way.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                try {
                    val errorJson = JSONObject(jsonStr)
                    ULog.e(
                        taskTag,
                        "updateDownloadInfoList error: ${errorJson.getInt("code")}, errMsg: ${
                            errorJson.optString(
                                "message"
                            )
                        }"
                    )
                } catch (e: Exception) {
                    Objects.toString(response.error())
                }
                return
            }

            val responseJson = JSONObject(jsonStr)
            val code = responseJson.getInt("code")
            // Code 0 is success; any other code is logged and leaves records untouched.
            if (code == 0) {
                val dataArray = responseJson.getJSONArray("data")
                val validRecords = ArrayList<FileDownloadRecord>()
                for (i in 0 until dataArray.length()) {
                    val fileObj = dataArray.getJSONObject(i)
                    if (fileObj != null) {
                        val videoTransStatus = fileObj.optString("video_trans_status")
                        val videoMaxResolution = fileObj.optString("video_max_resolution")
                        val videoDownloadFormat = fileObj.optString("video_download_format")
                        val fid = fileObj.getString("fid")!!
                        // Several records may share one fid, and all of them are updated. Records
                        // whose fid the server does not return are left unchanged and are not
                        // resumed.
                        val matchedRecords = tasks.filter { it.getFid() == fid }
                        validRecords.addAll(matchedRecords)
                        for (record in matchedRecords) {
                            record.setVideoTransStatus(videoTransStatus)
                            record.setOriginResolution(videoMaxResolution)
                            record.setVideoFormat(videoDownloadFormat)
                        }
                    }
                }

                // The updated records are passed to deleteInvalidRecords before any handler is
                // resumed.
                repository.deleteInvalidRecords(validRecords)
                for (validRecord in validRecords) {
                    // A new handler is created for each record. Only DownloadEventHandler
                    // instances are notified, so a null or other result skips that record.
                    val processor = ClassRegistry.createInstance("CLOUD_DRIVE", "process")
                    if (processor is DownloadEventHandler) {
                        processor.onResumed(validRecord)
                    }
                }
            } else {
                ULog.e(
                    taskTag,
                    "updateDownloadInfoList error: $code, errMsg: ${responseJson.optString("message")}"
                )
            }
        } catch (e: Exception) {
            ULog.e(taskTag, "updateDownloadInfoList error: $e")
        } finally {
            // Runs on every exit, including the early returns and caught exceptions, so the
            // response is closed whenever one was obtained.
            response?.close()
        }
    }
}
