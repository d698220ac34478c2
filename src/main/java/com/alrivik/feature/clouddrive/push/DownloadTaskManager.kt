/*
 * Drives cloud downloads. A file id is posted to the server's download/list endpoint, and the task
 * id it returns is then queried by requestTaskId, whose reply goes to ConvertFileDownloadCallback.
 * scheduleRetry repeats that query a second later until a per-fid count runs out. Other entry
 * points turn extracted archive files into FileDownloadRecords for the download service, and parse
 * file ids out of a link response. The download paths post their failure toasts with id 2, and
 * createDownloadTask and the retries are posted with id 0.
 */
package com.alrivik.feature.clouddrive.push

import android.text.TextUtils
import app.zennobex.ZennoBexConfig
import app.prefs5.CloudFile
import cms.PelreTo
import com.uc.base.module.service.ServiceLocator
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadManager2
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector
import com.ucweb.common.util.thread.ThreadManager
import app.fileio.FileUtils2
import com.alrivik.feature.clouddrive.download.ReportDownloadStartRunnable
import com.alrivik.feature.clouddrive.download.ShowViolationToastRunnable
import cloud.prisavia.ToastRunnable
import clouddrive.DecompressSuccessRunnable
import org.json.JSONArray
import org.json.JSONObject
import urlutil.UrlUtils
import urlsign.UrlSigner

open class DownloadTaskManager {
    /**
     * Attempt count per file id: createDownloadTask seeds it with 0 and each scheduleRetry call
     * adds one. The map is shared by every file this manager handles.
     */
    private val retryCounts: MutableMap<String?, Int?> = HashMap<String?, Int?>()

    /**
     * Push of a cloud decompress task (type 13). On success (status 2, as for the other cloud task
     * pushes) the full path of the extracted item is looked up and shown in a clickable toast; the
     * lookup runs on a background thread.
     */
    fun onResponse(msg: CloudDriveRMBMessageData?) {
        if (msg == null || msg.status != 2) {
            return
        }
        ThreadManager.post(0, DecompressSuccessRunnable(msg.fid, msg.fileName, msg))
    }

    fun startDownloadWithPermission(fid: String?, hasPermission: Boolean) {
        // Without permission no request is made; only the failure toast is posted.
        if (hasPermission) {
            ThreadManager.post(
                0
            ) { createDownloadTask(fid) }
        } else {
            ThreadManager.post(
                2,
                ToastRunnable("没有存储权限，文件下载失败")
            )
        }
    }

    /**
     * 获取任务id，5次后若未获取，提示下载失败
     */
    fun requestTaskId(fid: String?, taskId: String?) {
        try {
            // A millisecond timestamp is the request id given to addAuthHeaders, so each poll
            // carries a fresh one.
            val requestId: String = System.currentTimeMillis().toString()
            val apiPath: String? = CloudDriveUrls.backupHomePath
            // The task id is added as a query parameter to the same download/list endpoint that
            // createDownloadTask posts to. Here the URL is encoded rather than signed.
            val urlStr: String = UrlUtils.addParam(
                CloudDriveHelper.toEncodedUrl(
                    (CloudDriveHelper.getApiHost() + "/1/clouddrive/download/list" + "?" + "uc_param_str" + "="
                            + "dtmtutpcsnnnvebipfdnprfr")
                ),
                "task_id", taskId
            )
            val httpRequest = Http.get(urlStr)
            httpRequest.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(httpRequest, requestId)
            // The call is asynchronous: the reply goes to ConvertFileDownloadCallback with this
            // manager, the task id and the fid.
            httpRequest.enqueue(ConvertFileDownloadCallback(this, taskId, fid))
        } catch (e: Exception) {
            // Only failures while building or enqueuing the request land here, and they count as
            // an attempt like any other poll.
            scheduleRetry(fid, taskId)
        }
    }

    /**
     * 提交下载记录到下载管理器
     */
    fun submitDownloadRecords(
        token: String?,
        records: MutableList<FileDownloadRecord?>?,
        taskId: String?,
        dlManager: FileDownloadManager2?
    ) {
        try {
            // A null manager throws at `!!` and is handled like a failed save: the failure toast
            // is shown instead of the start report.
            dlManager!!.saveRecords(token, records)
            ThreadManager.post(
                2,
                ReportDownloadStartRunnable(records)
            )
        } catch (e: Exception) {
            ThreadManager.post(
                2,
                ToastRunnable("文件下载失败")
            )
        }
    }

    private fun createDownloadTask(fid: String?) {
        // Reset before anything else, so scheduleRetry's lookup finds a value and each new
        // download starts with the full number of polls.
        retryCounts.put(fid, 0)
        try {
            val reqId: String = System.currentTimeMillis().toString()
            val apiPath: String? = CloudDriveUrls.backupHomePath
            val signedUrl: String = UrlSigner.sign(
                (CloudDriveHelper.getApiHost() + "/1/clouddrive/download/list" + "?" + "uc_param_str" + "="
                        + "dtmtutpcsnnnvebipfdnprfr"), false, false
            )
            val jsonBody = JSONObject()
            val fileIds = JSONArray()
            fileIds.put(fid)
            jsonBody.put("include_fids", fileIds)
            val httpRequest = Http.post(
                signedUrl,
                jsonBody.toString().toByteArray()
            )
            httpRequest.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(httpRequest, reqId)
            val response: HttpResponse = httpRequest.execute()
            val result = CloudDriveHelper.readResponseBody(response)
            val jsonResult = JSONObject(result)
            val code = jsonResult.optInt("code", -1)
            // Needs both HTTP 200 and a body code of 0. The code defaults to -1 when absent, so a
            // body without one counts as failure.
            if (response.statusCode() == 200 && code == 0) {
                val taskId = jsonResult.optJSONObject("data").optString("task_id")
                if (!TextUtils.isEmpty(taskId)) {
                    // A non-empty task id starts polling: scheduleRetry counts this as the first
                    // attempt and calls requestTaskId one second later.
                    scheduleRetry(fid, taskId)
                    return
                }
            }
        } catch (e: Exception) {
            // 忽略
        }
        // Reached on a non-success reply, an empty task id or any exception.
        ThreadManager.post(
            2,
            ToastRunnable("文件下载失败")
        )
    }

    /**
     * 获取压缩包解压后的文件
     */
    fun fetchUnarchiveFiles(fileIds: JSONArray?, taskId: String?) {
        try {
            val reqId: String = System.currentTimeMillis().toString()
            val apiPath: String = CloudDriveUrls.getDownloadApiUrl()
            val signedUrl: String = UrlSigner.sign(apiPath, false, false)
            val reqBody = JSONObject()
            reqBody.put("fids", fileIds)
            val httpRequest = Http.post(
                signedUrl,
                reqBody.toString().toByteArray()
            )
            httpRequest.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(httpRequest, reqId)
            val response: HttpResponse = httpRequest.execute()
            val jsonResult = JSONObject(CloudDriveHelper.readResponseBody(response))
            val code = jsonResult.optInt("code", -1)
            val token = CloudDriveHelper.getAccountToken()
            // An empty account token fails the whole batch, since every record's file_path is
            // derived from it.
            if (response.statusCode() == 200 && code == 0
                && !TextUtils.isEmpty(token)
            ) {
                val dataArray = jsonResult.optJSONArray("data")
                var hasRiskFile = false
                val records = ArrayList<FileDownloadRecord?>()
                // Records are built in response order. The first entry with risk type 3 stops the
                // loop, and the batch is discarded.
                for (i in 0..<dataArray.length()) {
                    val cloudFile: CloudFile =
                        CloudFile.fromJson(dataArray.optJSONObject(i))!!
                    if (cloudFile.getRiskType() == 3) {
                        hasRiskFile = true
                        break
                    }
                    val metaData = JSONObject()
                    metaData.put("fid", cloudFile.getFileId())
                    metaData.put(
                        "file_name",
                        CloudDriveUtils.truncateFileName(cloudFile.getFileName())
                    )
                    metaData.put("content_type", cloudFile.getFormatType())
                    metaData.put("md5", cloudFile.getMd5())
                    metaData.put("total_size", cloudFile.getSize())
                    metaData.put("thumbnail", cloudFile.getThumbnail())
                    metaData.put("file_path", CloudDriveHelper.getDownloadPath(token))
                    metaData.put("file_source", "UNARCHIVE")
                    val record = FileDownloadRecord()
                    //设置下载来源
                    record.setDownloadSource("decompress_download")
                    // Apollo is used only when the remote switch, default true, and ZennoBexConfig
                    // support are both on; otherwise plain http.
                    val useApollo = (PelreTo.getBoolean(
                        "cloud_driver_apollo_dwn_enable",
                        true
                    )
                            && ServiceLocator.get3(
                        ZennoBexConfig::class.java
                    ).isSupport())

                    if (useApollo) {
                        //Apollo下载
                        record.setDlRefLib("apollo")
                    } else {
                        //传统下载
                        record.setDlRefLib("http")
                    }
                    record.setMetaInfo(metaData)
                    records.add(record)
                }
                // One risky file blocks the whole batch: a violation toast replaces the generic
                // failure, and nothing is submitted.
                if (hasRiskFile) {
                    ThreadManager.post(
                        2,
                        ShowViolationToastRunnable()
                    )
                    return
                }
                // Submission waits for the download service to connect; the token and record list
                // are captured by the callback.
                DownloadServiceConnector
                    .getInstance()
                    .connect { dlManager -> submitDownloadRecords(token, records, taskId, dlManager) }
                return
            }
        } catch (ignored: Exception) {
        }
        // Reached on a non-success reply, an empty token or any exception while parsing or
        // building records.
        ThreadManager.post(
            2,
            ToastRunnable("文件下载失败")
        )
    }

    /**
     * 从文件链接中获取id列表
     */
    fun fetchFileIds(url: String?): JSONArray {
        val ids = JSONArray()
        try {
            // A seconds timestamp serves as the id for both the auth headers and the cookie, so
            // they carry the same request id.
            val reqId: String = FileUtils2.currentTimeSeconds().toString()
            val httpRequest = Http.get(url)
            CloudDriveHelper.addAuthHeaders(httpRequest, reqId)
            httpRequest.addHeader(
                "Cookie",
                CloudDriveCookieModel.getInstance().buildCookie(reqId, false)
            )
            httpRequest.addHeader("Referer", CloudDriveCookieModel.getReferer())
            val response = CloudDriveHelper.readResponseBody(
                httpRequest.execute()
            )
            // The body is read as ";"-separated "key:ids" parts with comma-separated ids. For
            // example, "a:1,2;b:;c:3" yields ["1","2","3"]: "b:" leaves one piece once trailing
            // empties are dropped and is skipped, as is any part with more than one colon.
            for (part in response.split(";".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()) {
                val kv = part.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (kv.size == 2 && !TextUtils.isEmpty(kv[1])) {
                    for (id in kv[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()) {
                        ids.put(id)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        // Errors are swallowed, so the caller gets whatever ids were collected, or an empty array
        // if the request failed.
        return ids
    }


    internal fun scheduleRetry(fid: String?, taskId: String?) {
        // Expects createDownloadTask to have seeded the fid's count, since `!!` throws otherwise.
        // Counts 0 through 5 each schedule a poll, giving six polls. The next check (6 > 5) posts
        // the failure toast instead.
        if (retryCounts.get(fid)!! > 5) {
            ThreadManager.post(
                2,
                ToastRunnable("文件下载失败")
            )
            return
        }
        retryCounts.put(fid, retryCounts.get(fid)!! + 1)
        // The next poll runs 1000 ms later with the same id 0 as the first request.
        ThreadManager.postDelayed(
            0,
            { requestTaskId(fid, taskId) }, 1000
        )
    }

    companion object {
        @JvmField
        var downloadFlag: Boolean = false

        // The forms ConvertFileDownloadCallback calls them in (manager first).
        @JvmStatic
        fun retryTask(manager: DownloadTaskManager, fid: String?, taskId: String?) {
            manager.scheduleRetry(fid, taskId)
        }

        @JvmStatic
        fun fetchFileIds(manager: DownloadTaskManager, url: String?): JSONArray {
            return manager.fetchFileIds(url)
        }

        @JvmStatic
        fun fetchUnarchiveFiles(manager: DownloadTaskManager, fileIds: JSONArray?, taskId: String?) {
            manager.fetchUnarchiveFiles(fileIds, taskId)
        }
    }
}
