/*
 * Downloads cloud-drive APK files and opens them as they show up in download progress.
 * requestApkDownload asks for storage permission and passes a callback holding the file id.
 * fetchAndStartDownload posts that id to the signed download API and turns each returned entry
 * into a FileDownloadRecord. Once the download service connects, addRecordsAndNotify registers
 * those records under the account token. The single instance listens to CloudDriveDownloader from
 * construction, and failures end in a toast posted to thread type 2 rather than a thrown
 * exception.
 */
package com.alrivik.feature.clouddrive.download

import android.text.TextUtils
import app.prefs5.CloudFile
import cms.CMSService
import com.uc.base.module.service.ServiceLocator
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadManager2
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import app.file2.FileUtils3
import app.zennobex.ZennoBexConfig
import org.json.JSONArray
import org.json.JSONObject
import urlsign.UrlSigner
import java.io.File

open class CloudDriveApkDownloader private constructor() : CloudDriveDownloadListener {
    /**
     * The private constructor plus this holder keeps one instance, created on the first
     * getInstance call through JVM class initialisation, so the listener below is registered once.
     */
    private object InstanceHolder {
        val instance: CloudDriveApkDownloader = CloudDriveApkDownloader()
    }

    init {
        // The listener is attached when the instance is created and is never removed in this
        // class.
        CloudDriveDownloader.getInstance().addListener(this)
    }

    override fun onTaskCountChanged(taskCount: Int) {
    }

    override fun onUserChanged(userId: String) {
    }

    override fun onRecordProgress(record: FileDownloadRecord, msg: JSONObject) {
        // The path is directory, separator and name joined, e.g. "/sdcard/dl" and "a.apk" give
        // "/sdcard/dl/a.apk".
        val filePath = record.filePath + File.separator + record.fileName
        val isApk = if (!TextUtils.isEmpty(filePath)) {
            TextUtils.equals(FileUtils3.getFileExtension(filePath, false), "apk")
        } else false
        // 延迟打开APK
        if (isApk) {
            // This runs on every progress callback, not only on completion, so an open may be
            // scheduled several times for the same APK.
            ThreadManager.postDelayed(2, OpenApkFileRunnable(filePath), 300)
        }
    }

    override fun onRecordCompleted(record: FileDownloadRecord, msg: JSONObject) {
    }

    override fun onRecordError(record: FileDownloadRecord, errorCode: Int, errorMsg: String, msg: JSONObject) {
    }

    override fun onRecordStateChanged(record: FileDownloadRecord, msg: JSONObject) {
    }

    fun requestApkDownload(fid: String?) {
        // A null or empty id returns before any permission prompt is shown.
        if (TextUtils.isEmpty(fid)) {
            return
        }
        val callback: BooleanResultCallback = BooleanResultCallback(this, fid)
        val configBuilder = PermissionDialogConfig.Builder()
        configBuilder.setNeedSettings(true)
        configBuilder.setDeniedText("CloudDrive_ApkDownload")
        // The id travels inside BooleanResultCallback, and this method itself sends no request.
        PermissionsUtil.requestStoragePermissionForScene(
            callback,
            PermissionDialogConfig(configBuilder), StorageScene.CLOUD_DRIVE
        )
    }

    companion object {
        @JvmStatic
        fun getInstance(): CloudDriveApkDownloader {
            return InstanceHolder.instance
        }

        @JvmStatic
        fun fetchAndStartDownload(ApkDownloader: CloudDriveApkDownloader, fid: String?) {
            val fids = ArrayList<String?>()
            fids.add(fid)
            //fetch download url
            try {
                val timestamp = System.currentTimeMillis().toString()
                // The request is a blocking POST of {"fids":[fid]} with a JSON content type, and
                // the timestamp string feeds the auth headers.
                val url = UrlSigner.sign(CloudDriveUrls.getDownloadApiUrl(), false, false)
                val json = JSONObject()
                json.put("fids", JSONArray(fids))
                val bodyBytes = json.toString().toByteArray()
                val requestBuilder = Http.post(url, bodyBytes)
                requestBuilder.contentType("application/json")
                CloudDriveHelper.addAuthHeaders(requestBuilder, timestamp)
                val response = requestBuilder.execute()
                val responseBody = CloudDriveHelper.readResponseBody(response)
                val res = JSONObject(responseBody)
                val errorCode = res.optInt("code", -1)
                val accountToken = CloudDriveHelper.getAccountToken()
                // All three must hold: HTTP 200, a body code of 0 (a missing code reads as -1) and
                // a non-empty account token; anything else, including a caught exception, falls
                // through to the failure toast.
                if (response.statusCode() == 200 && errorCode == 0 && !TextUtils.isEmpty(accountToken)) {
                    // A successful response without a data array returns silently, with no toast.
                    val array = res.optJSONArray("data") ?: return
                    val recordList = ArrayList<FileDownloadRecord>()
                    var existViolation = false
                    for (i in 0 until array.length()) {
                        val cloudFile = CloudFile.fromJson(array.optJSONObject(i))
                        // One entry with riskType 3 cancels the whole batch, so records already
                        // built for earlier entries are dropped too.
                        if (cloudFile.riskType == 3) {
                            //违规文件
                            existViolation = true
                            break
                        }
                        val metaInfo = JSONObject()
                        metaInfo.put("fid", cloudFile.fileId)
                        metaInfo.put("file_name", CloudDriveUtils.truncateFileName(cloudFile.fileName))
                        metaInfo.put("content_type", cloudFile.formatType)
                        metaInfo.put("md5", cloudFile.md5)
                        metaInfo.put("total_size", cloudFile.size)
                        metaInfo.put("thumbnail", cloudFile.thumbnail)
                        metaInfo.put("file_path", CloudDriveHelper.getDownloadPath(accountToken))
                        metaInfo.put("file_source", "UNARCHIVE")
                        val record: FileDownloadRecord = FileDownloadRecord()
                        // The apollo library is used only when the CMS switch, which defaults to
                        // true, is on and ZennoBexConfig reports support; otherwise plain http is
                        // used.
                        if (CMSService.getParamConfig("cloud_driver_apollo_dwn_enable", true)
                            && ServiceLocator.get(ZennoBexConfig::class.java).isSupport()
                        ) {
                            record.dlRefLib = "apollo"
                        } else {
                            record.dlRefLib = "http"
                        }
                        record.downloadSource = "apk_download"
                        record.metaInfo = metaInfo
                        recordList.add(record)
                    }
                    if (existViolation) {
                        ThreadManager.post(2, ShowViolationToastRunnable())
                        return
                    }
                    // Records are added only after the connection delivers a downloader, which can
                    // be after this method has returned.
                    DownloadServiceConnector.InstanceHolder.get().connect({ downloader: FileDownloadManager2? ->
                        addRecordsAndNotify(ApkDownloader, recordList, accountToken, downloader)
                    })
                    return
                }
            } catch (ignored: Exception) {
            }
            ThreadManager.post(2, ShowToastRunnable("文件下载失败"))
        }

        @JvmStatic
        fun addRecordsAndNotify(
            ApkDownloader: CloudDriveApkDownloader,
            recordList: List<FileDownloadRecord>,
            accountToken: String?,
            downloader: FileDownloadManager2?,
        ) {
            // A null downloader throws at !! and, like any updateRecord failure, ends in the
            // failure toast; records updated before the failure stay updated.
            try {
                for (record in recordList) {
                    downloader!!.updateRecord(accountToken, record)
                }
                // The start report is posted only when every record was updated without an
                // exception.
                ThreadManager.post(2, ReportDownloadStartRunnable(recordList))
            } catch (e: Exception) {
                ThreadManager.post(2, ShowToastRunnable("文件下载失败"))
            }
        }
    }
}
