/*
 * Serves three JavaScript bridge calls for single cloud-drive downloads. Create and delete wait
 * for the download service connection before doing anything. Create then also asks for storage
 * permission: it either reports an already complete local copy or saves one new record in the
 * single-download session. Delete sets a network flag on a record in that session. The
 * status-change call just echoes its params back. Every reply goes through the callback, never
 * through the return value.
 */
package com.alrivik.feature.clouddrive.download.single

import android.os.SystemClock
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.Toast
import cms.PelreTo
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JSApiResult.JsResultStatus
import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.download.FileDownloadManager2
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.config.PathConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.permission.scene.StorageScene
import app.file2.FileUtils3
import app.jssdk.ResultCallback
import app.zennobex.ZennoBexConfig
import org.json.JSONObject
import app.video.VideoUtil
import java.io.File
import java.util.ArrayList

class JSAPICloudDriveSingleDownloadResolver {
    /**
     * Returns true for each of the three known method names, even though create and delete answer
     * later, so the caller must keep the callback until onResult fires. False means the method is
     * not handled here and the callback is never used.
     */
    fun handleJsApi(method: String?, params: JSONObject?, callback: ResultCallback): Boolean {
        if ("clouddrive.createSingleDownload" == method) {
            DownloadServiceConnector.getInstance().connect(object : DownloadServiceConnector.ServiceReadyCallback {
                override fun onReady(fileDownloadManager: FileDownloadManager2) {
                    // The permission result gates creation: true runs handleCreateDownload with
                    // the connected manager, false answers unknownErrorResult and saves nothing.
                    val permissionCallback = ValueCallback<Boolean> { result ->
                        if (result) {
                            handleCreateDownload(
                                fileDownloadManager, params, callback
                            )
                        } else {
                            callback.onResult(unknownErrorResult)
                        }
                    }
                    PermissionsUtil.requestStoragePermissionForScene(
                        permissionCallback, PermissionDialogConfig(
                            PermissionDialogConfig.PermissionDialogConfigBuilder().apply {
                                setNeedSettings(true)
                                setDeniedText("CloudDrive_JsApiCreateDownload")
                            }
                        ), StorageScene.CLOUD_DRIVE
                    )
                }
            })
            return true
        }
        if ("clouddrive.deleteSingleDownload" == method) {
            DownloadServiceConnector.getInstance().connect(object : DownloadServiceConnector.ServiceReadyCallback {
                override fun onReady(fileDownloadManager: FileDownloadManager2) {
                    handleDeleteDownload(fileDownloadManager, params, callback)
                }
            })
            return true
        }
        // The incoming params, which may be null, are returned unchanged with OK status.
        if ("clouddrive.onSingleDownloadStatusChange" == method) {
            callback.onResult(JSApiResult(JsResultStatus.OK, params))
            return true
        }
        return false
    }

    companion object {
        /**
         * Shared result objects, both with an empty payload, reused by every failing path below.
         */
        private val invalidParamResult = JSApiResult(
            JsResultStatus.INVALID_PARAM, ""
        )
        private val unknownErrorResult = JSApiResult(
            JsResultStatus.UNKNOWN_ERROR, ""
        )

        /**
         * Checks run in a fixed order, and each failure answers once and returns: null params, a
         * missing or empty "data" object, a missing account token, then a download already running
         * in the session.
         */
        private fun handleCreateDownload(
            fileDownloadManager: FileDownloadManager2, params: JSONObject?, callback: ResultCallback
        ) {
            if (params == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val itemData = params.optJSONObject("data")
            if (itemData == null || itemData.length() == 0) {
                callback.onResult(invalidParamResult)
                return
            }
            if (TextUtils.isEmpty(CloudDriveHelper.getAccountToken())) {
                callback.onResult(unknownErrorResult)
                return
            }
            try {
                // If reading the downloading size throws, the catch below ignores it and creation
                // continues as though nothing were running.
                val downloadedSize = fileDownloadManager.getDownloadedSize(
                    SingleDownloadManager.getInstance().sessionKey,
                    FileDownloadRecord.State.Downloading.code()
                )
                // Only one single download may run at a time: any non-zero downloading size in
                // this session makes the call return after a toast, with an unknown error
                // result.
                if (downloadedSize != 0L) {
                    ToastManager.getInstance()
                        .showToast("有任务进行中，请稍后重试", Toast.LENGTH_SHORT)
                    callback.onResult(unknownErrorResult)
                    return
                }
            } catch (e: Exception) {
            }

            try {
                val fid = itemData.optString("fid")
                val fileName = itemData.optString("file_name")
                // A missing file_version gives -1, which selects the folder without a suffix. For
                // example, fid "a1" gives cacheDir/a1, and with version 3 it gives cacheDir/a1_3.
                val fileVersion = itemData.optInt("file_version", -1)
                val cacheDir = PathConfig.getDocDownloadCachePath()
                val path: String = if (fileVersion == -1) {
                    cacheDir + File.separator + fid
                } else {
                    cacheDir + File.separator + fid + "_" + fileVersion
                }
                // Both checks use canonical paths: the fid folder must stay inside the cache
                // directory, and the file must stay inside that folder. For example, file_name
                // "../x" under cacheDir/a1 resolves to cacheDir/x, which fails the second check
                // and answers invalidParamResult.
                if (!isWithinDir(cacheDir, path)
                    || !isWithinDir(path, path + File.separator + fileName)
                ) {
                    callback.onResult(invalidParamResult)
                    return
                }
                val exist = FileUtils3.exists(path)
                // The size is taken from the full file path inside the fid folder. The check below
                // needs it to be non-zero and equal to the total_size sent in the data.
                val fileLength = FileUtils3.sizeOf(path + File.separator + fileName)

                //check local file exist and length is the expected
                if (exist && fileLength != 0L && fileLength == itemData.optLong("total_size")
                    .toLong()
                ) {
                    // A matching local copy is answered at once with result 1, the Downloaded
                    // state code and the full file path, and no record is created.
                    itemData.put("result", 1)
                    itemData.put("state", FileDownloadRecord.State.Downloaded.code())
                    itemData.put("file_path", path + File.separator + fileName)
                    callback.onResult(JSApiResult(JsResultStatus.OK, itemData))
                } else {
                    // Otherwise the caller's own data object is changed in place and becomes the
                    // record's meta info. Here file_path holds the folder rather than the file,
                    // and the name is passed through CloudDriveUtils.truncateFileName.
                    itemData.put("file_path", path)
                    itemData.put("file_name", CloudDriveUtils.truncateFileName(fileName))
                    itemData.put("session_type", "single_download")
                    val downloadRecordList: MutableList<FileDownloadRecord> = ArrayList()
                    val record = FileDownloadRecord()
                    // The download library is "apollo" only when the remote flag (default true)
                    // and ZennoBexConfig support both hold; otherwise it is "http".
                    if (PelreTo.getBooleanConfig("cloud_driver_apollo_dwn_enable", true)
                        && ServiceLocator.get(ZennoBexConfig::class.java).isSupport()
                    ) {
                        record.dlRefLib = "apollo"
                    } else {
                        record.dlRefLib = "http"
                    }
                    record.metaInfo = itemData
                    record.setShowToastFlag(false)
                    record.downloadSource = "single_download"
                    downloadRecordList.add(record)
                    // Play-while-downloading is turned on only when the global option is enabled
                    // and the library chosen above is apollo.
                    record.setEnableVideoDownloadingPlay(
                        VideoUtil.isGlobalOptionEnabled(
                            "ro.global.feature.play_when_download_convert"
                        ) && TextUtils.equals("apollo", record.dlRefLib)
                    )
                    // The measured time covers only saveRecords. reportDownloadCreate receives
                    // that duration and the list size, which is always 1 here.
                    val transactionStartTime = SystemClock.uptimeMillis()
                    fileDownloadManager.saveRecords(
                        SingleDownloadManager.getInstance().sessionKey,
                        downloadRecordList
                    )
                    val rspBody = JSONObject()
                    rspBody.put("result", 1)
                    rspBody.put("fid", fid)
                    // The record id is read after saveRecords. deleteSingleDownload later reads
                    // the same record_id key to find the record.
                    rspBody.put("record_id", record.recordId)
                    CloudDriveStats.PerformanceStats.reportDownloadCreate(
                        downloadRecordList.size,
                        SystemClock.uptimeMillis() - transactionStartTime
                    )
                    callback.onResult(JSApiResult(JsResultStatus.OK, rspBody))
                }
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Compares canonical paths, so ".." segments are resolved first. The target counts as
         * inside when it equals the base or starts with the base plus a separator, so "/c/ab" is
         * not inside "/c/a". canonicalPath can throw IOException, which the caller's catch turns
         * into unknownErrorResult.
         */
        private fun isWithinDir(baseDir: String, target: String): Boolean {
            val base = File(baseDir).canonicalPath
            val resolved = File(target).canonicalPath
            return resolved == base || resolved.startsWith(base + File.separator)
        }

        /**
         * Needs a non-empty record_id. The record is not removed here: setNetworkFlag is called on
         * it in the single-download session, and the call answers result 1 unless that throws.
         */
        private fun handleDeleteDownload(
            fileDownloadManager: FileDownloadManager2, params: JSONObject?, callback: ResultCallback
        ) {
            if (params == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val recordId = params.optString("record_id")
            if (TextUtils.isEmpty(recordId)) {
                callback.onResult(invalidParamResult)
                return
            }
            try {
                val rspBody = JSONObject()
                fileDownloadManager.setNetworkFlag(
                    SingleDownloadManager.getInstance().sessionKey, recordId, true
                )
                rspBody.put("result", 1)
                callback.onResult(JSApiResult(JsResultStatus.OK, rspBody))
            } catch (e: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }
    }
}
