/*
 * Polls the cloud drive for the transcoding status of one session's records that are in the
 * transforming state, and writes the results back into the store. start posts a PeriodicQueryTask
 * after PERIOD_MS. Each run queries the high, low and super resolutions in turn and then posts
 * itself again, and stop sets the task's stopped flag and removes it from the executor. The
 * stopped flag and the posting calls are guarded by the task's own monitor, so a run that ends at
 * the same time as stop does not post again afterwards.
 */
package com.alrivik.feature.clouddrive.download.videotranscoding

import android.text.TextUtils
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus
import com.uc.sdk.ulog.ULog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import app.download7.AsyncExecutor
import org.json.JSONArray
import org.json.JSONObject
import download.records.DownloadRecordDao
import urlsign.UrlSigner
import java.net.HttpURLConnection

class VideoTransStatusQueryTask(repository: DownloadRecordDao, sessionId: String) {

    private var queryTask: PeriodicQueryTask?
    private val lock = Object()
    private var running = false

    init {
        queryTask = PeriodicQueryTask(repository, sessionId)
    }

    /**
     * A second start while running posts nothing. The first query happens PERIOD_MS after start,
     * not immediately.
     */
    fun start() {
        synchronized(lock) {
            if (!running) {
                queryTask?.let {
                    synchronized(it) {
                        it.stopped = false
                        AsyncExecutor.postDelayed(it, PERIOD_MS)
                    }
                }
                running = true
            }
        }
    }

    /**
     * The same task object is reused after stop, so a later start clears its stopped flag and
     * posts it again.
     */
    fun stop() {
        queryTask?.let {
            synchronized(it) {
                it.stopped = true
                AsyncExecutor.remove(it)
            }
        }
        running = false
    }

    // 定期按分辨率查询转码中记录的转码状态，并更新记录
    class PeriodicQueryTask(
        private val repository: DownloadRecordDao,
        private val sessionId: String
    ) : Runnable {
        /**
         * Read and written only inside blocks synchronized on this task.
         */
        var stopped = false

        override fun run() {
            // An exception in any one resolution is logged and ends the whole update, so the later
            // resolutions wait for the next run. The repost below still happens.
            try {
                updateFileDownloadInfoByResolution()
            } catch (e: Exception) {
                ULog.i(TAG, "updateFileDownloadInfoByResolution failed: ${e.message}")
            }
            // Besides the repeat schedule from start, each run schedules itself again unless
            // stopped.
            synchronized(this) {
                if (!stopped) {
                    AsyncExecutor.remove(this)
                    AsyncExecutor.postDelayed(this, PERIOD_MS)
                }
            }
        }

        /**
         * Sends the fids of the matching transforming records, fetched with the arguments 0 and
         * 500, to the download endpoint. It acts only on HTTP 200 with code 0, and otherwise
         * leaves every record unchanged.
         */
        private fun queryResolution(resolution: String) {
            val records = repository.queryTransformingRecords(
                sessionId, resolution, 0, 500
            )
            if (records.isEmpty()) {
                return
            }
            ULog.i(
                TAG,
                ("sessionId[$sessionId], updateFileDownloadInfoByResolution with resolution: $resolution, records.size = ${records.size}")
            )
            val rspBody = JSONObject()
            val fidsArr = JSONArray()
            for (record in records) {
                // getString throws when a record's meta info has no fid, which aborts this run
                // through the catch in run.
                fidsArr.put(record.metaInfo.getString("fid"))
            }
            rspBody.put("fids", fidsArr)
            rspBody.put("resolution", resolution)
            rspBody.put("open_resolution_source", true)
            val postData = rspBody.toString().toByteArray()
            // The URL comes from the "cloud_drive_download_pre" param, falling back to the API
            // host plus a default path, and is signed before the request is built.
            var urlTemplate = CDParamsService.getInstance().getParam(
                "cloud_drive_download_pre",
                CloudDriveHelper.getApiHost() + "/1/clouddrive/file/download?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            )
            urlTemplate = UrlSigner.sign(urlTemplate,false,false)
            val httpRequestBuilder = Http.post(urlTemplate, postData).apply {
                contentType("application/json")
            }
            CloudDriveHelper.addAuthHeaders(
                httpRequestBuilder,
                java.lang.Long.toString(System.currentTimeMillis())
            )
            CloudDriveHelper.addDriveSecretHeader(httpRequestBuilder)
            val httpResponse = httpRequestBuilder.execute()
            val data = CloudDriveHelper.readResponseBody(httpResponse)
            val statusCode = httpResponse.statusCode()
            if (TextUtils.isEmpty(data)) {
                return
            }
            if (statusCode == HttpURLConnection.HTTP_OK) {
                val dataBody = JSONObject(data)
                val status = dataBody.getInt("code")
                if (status == 0) {
                    val fids = dataBody.getJSONArray("data")
                    val recordsToDeleteOrUpdate = ArrayList<FileDownloadRecord>()
                    var transSuccessCount = 0
                    var j = 0
                    val len = fids.length()
                    while (j < len) {
                        val trans = fids.getJSONObject(j)
                        // Each returned fid is matched against all local records with that fid.
                        // Local records whose fid is not returned stay unchanged and are queried
                        // again on the next run.
                        val videoTransStatus = trans?.optString("video_trans_status")
                        val fid = trans.getString("fid")
                        val firThreeRecords: MutableList<FileDownloadRecord> = java.util.ArrayList()
                        for (tmpRecord in records) {
                            if (tmpRecord.fid == fid) {
                                firThreeRecords.add(tmpRecord)
                            }
                        }
                        // On success, records still in Transforming get ALREADY_SUCCESS and the
                        // others get SUCCESS. All of them are set to Queueing and reported as SUCC
                        // with transcoded false. Any other status value marks them Fail.
                        if (DlVideoTransStatus.SUCCESS.status == videoTransStatus) {
                            for (tmpRecord in firThreeRecords) {
                                if (tmpRecord.state == FileDownloadRecord.State.Transforming) {
                                    tmpRecord.videoTransStatus = DlVideoTransStatus.ALREADY_SUCCESS.status
                                } else {
                                    tmpRecord.videoTransStatus = DlVideoTransStatus.SUCCESS.status
                                }
                                tmpRecord.state = FileDownloadRecord.State.Queueing
                                recordsToDeleteOrUpdate.add(tmpRecord)
                                TranscodeStatsReporter.reportTranscodeResult(
                                    tmpRecord,
                                    CloudDriveStats.PerformanceStats.ResultCode.SUCC,
                                    false
                                )
                                transSuccessCount++
                            }
                        } else {
                            for (tmpRecord in firThreeRecords) {
                                tmpRecord.state = FileDownloadRecord.State.Fail
                                tmpRecord.videoTransStatus = DlVideoTransStatus.FAIL.status
                                recordsToDeleteOrUpdate.add(tmpRecord)
                                TranscodeStatsReporter.reportTranscodeResult(
                                    tmpRecord,
                                    CloudDriveStats.PerformanceStats.ResultCode.FAIL,
                                    false
                                )
                            }
                        }
                        j++
                    }
                    // The changed records go to deleteInvalidRecords. notifyTask runs only if at
                    // least one record succeeded; for example, one successful fid with two local
                    // copies counts 2 and triggers it.
                    if (!recordsToDeleteOrUpdate.isEmpty()) {
                        repository.deleteInvalidRecords(recordsToDeleteOrUpdate)
                        if (transSuccessCount > 0) {
                            FileDownloadManager.getInstance().notifyTask(sessionId)
                            ULog.i(
                                TAG,
                                ("updateFileDownloadInfoByResolution,transSuccessCount is $transSuccessCount")
                            )
                        }
                    }
                }
            }
        }

        private fun updateFileDownloadInfoByResolution() {
            queryResolution("high")
            queryResolution("low")
            queryResolution("super")
        }
    }

    companion object {
        private const val TAG = "VideoTransStatusQueryTask"
        /**
         * 5 × 60 × 1000 = 300000 ms, used both as the delay before the first run and between runs.
         */
        private const val PERIOD_MS = (5 * 60 * 1000).toLong()
    }
}
