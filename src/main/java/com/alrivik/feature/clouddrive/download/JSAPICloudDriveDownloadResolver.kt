/*
 * Serves the web page's cloud drive download API calls by mapping each API name to a native
 * handler. dispatchApiCall switches on the name. Most download operations first wait for
 * DownloadServiceConnector to hand over a FileDownloadManager2. Those that create or change
 * downloads also request storage permission before the handler runs. The companion handlers read
 * the request JSON, then drive the manager, FolderDownloaderManager and DownloadTaskRegistry, and
 * report through ResultCallback with an OK JSON payload or one of two shared error results.
 * buildRecord and attachChildRecords turn request items into FileDownloadRecord objects. The path
 * and config lookups run inline in dispatchApiCall.
 */
package com.alrivik.feature.clouddrive.download

import android.os.SystemClock
import android.text.TextUtils
import android.webkit.ValueCallback
import cms.CmsUtil
import com.uc.base.jssdk.JSApiResult
import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.download.FileDownloadManager2
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.quark.QuarkDownloader
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.feature.clouddrive.download.folder.FolderDownloaderManager
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper
import com.alrivik.feature.clouddrive.notification.DownloadTaskRegistry
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager
import com.alrivik.files.util.TaskRunner2
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import clouddownload3.DownloadRecordMapper
import app.jssdk.ResultCallback
import app.zennobex.ZennoBexConfig
import message.EventDispatcher
import message.MessageIds
import camerastate.CameraStateHolder
import app.video.VideoUtil
import java.io.File
import java.util.Collections
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own. The companion handlers receive the resolver instance explicitly so
 * they can reach the private buildRecord, attachChildRecords and removeRecordsNotIn helpers.
 */
class JSAPICloudDriveDownloadResolver {

    /**
     * Rewrites the item JSON in place and then stores that same object as the record's meta info,
     * so every key added here travels with the record. Missing "file_name" makes getString throw a
     * JSONException; the calling handler catches it and reports the unknown-error result.
     */
    private fun buildRecord(json: JSONObject, basePath: String?, sessionType: String): FileDownloadRecord {
        var filePath = json.optString("parent_dir")
        val sb = StringBuilder()
        sb.append(basePath)

        // For example, basePath "/sdcard/Download" with parent_dir "/a/../b" keeps only segments a
        // and b, giving file_path "/sdcard/Download/a/b" (each segment first goes through
        // sanitizeFileName). A parent_dir made only of "." or ".." sanitizes to an empty string
        // and leaves just the base path.
        if (!TextUtils.isEmpty(filePath)) {
            // Only the sanitized segments of the parent dir are kept
            filePath = sanitizeParentDir(filePath)
            if (!filePath.startsWith(File.separator)) {
                sb.append(File.separator)
            }
            sb.append(filePath)
        }
        json.put("file_path", sb.toString())

        // Group items get sanitizeFileName while single files get truncateFileName; the chosen
        // form is written back so the meta info and the suffix below use the same name.
        var fileName = json.getString("file_name")
        if (json.optBoolean("is_group")) {
            fileName = CloudDriveUtils.sanitizeFileName(fileName)
        } else {
            fileName = CloudDriveUtils.truncateFileName(fileName)
        }
        json.put("file_name", fileName)

        // session_type is only set when non-empty, so an empty session id leaves any value the
        // caller sent untouched.
        if (!TextUtils.isEmpty(sessionType)) {
            json.put("session_type", sessionType)
        }
        // Re-putting the optional flags forces them to be present with typed defaults, false and
        // 0, so later readers of the meta info never see them missing.
        json.put("is_livp", json.optBoolean("is_livp"))
        json.put("livp_offset", json.optInt("livp_offset"))
        // Guarantees file_info is an object; a missing or non-object value is replaced with an
        // empty one.
        var fileInfo = json.optJSONObject("file_info")
        if (fileInfo == null) {
            fileInfo = JSONObject()
        }
        json.put("file_info", fileInfo)
        // Re-putting the non-empty value keeps download_source as a string; when empty or absent,
        // the key is left as it was.
        val downloadSource = json.optString("download_source")
        if (!TextUtils.isEmpty(downloadSource)) {
            json.put("download_source", downloadSource)
        }

        val record = FileDownloadRecord()
        record.setResolution(json.optString("resolution"))
        record.setVideoTransStatus(json.optString("video_trans_status"))
        record.setOriginResolution(json.optString("video_max_resolution"))
        record.setFileSize(json.optLong("total_size"))
        // Size, resolution and transcode fields are copied out of the JSON before this, using ""
        // or 0 when the keys are missing.
        record.setMetaInfo(json)
        // The version is written as the string "2", and audio_note_type falls back to "-1" when
        // absent.
        record.setDownloadVersion(2.toString())
        record.setAudioNoteType(json.optInt("audio_note_type", -1).toString())

        // The suffix is the lowercased text after the last dot, or "" when there is no dot or the
        // dot ends the name. For example, "Photo.JPG" gives "jpg", "archive." gives "", "README"
        // gives "", and ".bashrc" gives "bashrc".
        val fileNameLength = fileName.lastIndexOf(".")
        record.setFileNameSuffix(if (fileNameLength != -1 && fileNameLength != fileName.length - 1) fileName.substring(fileNameLength + 1).lowercase() else "")

        // The "apollo" library is picked only when the CMS switch, which defaults to true, and
        // ZennoBexConfig.isSupport both hold; otherwise "http". getDownloadConfig reports this
        // same condition as apollo_dl_enable.
        val onlineDefaultEnable = CmsUtil.getBoolean("cloud_driver_apollo_dwn_enable", true)
        if (onlineDefaultEnable && ServiceLocator.get(ZennoBexConfig::class.java).isSupport) {
            record.setDlRefLib("apollo")
        } else {
            record.setDlRefLib("http")
        }

        // Playing while downloading is enabled only for records that use the apollo library and
        // only when the global option is on.
        record.setEnableVideoDownloadingPlay(
            VideoUtil.isGlobalOptionEnabled("ro.global.feature.play_when_download_convert") &&
                TextUtils.equals("apollo", record.getDlRefLib())
        )

        return record
    }

    /**
     * Routes one JS API call by exact name match. Connector-backed operations reply later from
     * their handler and fall through to return true, as do the two state-change echoes.
     * handleDownloadSession and every name in the else branch, including unmatched names, return
     * false.
     */
    fun dispatchApiCall(apiName: String?, json: JSONObject?, resultCallback: ResultCallback): Boolean {
        if ("clouddrive.getDownload" == apiName) {
            // connect hands the bound FileDownloadManager2 to the lambda as it; the handler runs
            // inside that callback, not on this call's stack.
            DownloadServiceConnector.InstanceHolder.get().connect {
                getDownload(this, it, json, resultCallback)
            }
        } else if ("clouddrive.getDownloadList" == apiName) {
            DownloadServiceConnector.InstanceHolder.get().connect {
                getDownloadList(this, it, json, resultCallback)
            }
        } else if ("clouddrive.getDownloadListV2" == apiName) {
            DownloadServiceConnector.InstanceHolder.get().connect {
                getDownloadListV2(this, it, json, resultCallback)
            }
        } else if ("clouddrive.getDownloadListWithSource" == apiName) {
            DownloadServiceConnector.InstanceHolder.get().connect {
                getDownloadListWithSource(this, it, json, resultCallback)
            }
        } else if ("clouddrive.createDownload" == apiName) {
            DownloadServiceConnector.InstanceHolder.get().connect {
                // The create, priority-create, handle and session operations run only after the
                // storage permission callback reports true. A denial is reported as the
                // unknown-error result, not as invalid params.
                val callback = object : ValueCallback<Boolean> {
                    override fun onReceiveValue(value: Boolean) {
                        if (value) {
                            createDownload(this@JSAPICloudDriveDownloadResolver, it, json, resultCallback)
                        } else {
                            resultCallback.onResult(getUnknownErrorResult())
                        }
                    }
                }
                // A forced request is built, and the source string identifies which API asked. The
                // same pattern repeats for each permission-gated name with a different source.
                val builder = PermissionDialogConfig.Builder()
                builder.setForceRequest(true)
                builder.setSource("CloudDrive_JsApiCreateDownload")
                PermissionsUtil.requestPermission(callback, PermissionDialogConfig(builder), StorageScene.CLOUD_DRIVE)
            }
        } else if ("clouddrive.createPriorityDownload" == apiName) {
            DownloadServiceConnector.InstanceHolder.get().connect {
                val callback = object : ValueCallback<Boolean> {
                    override fun onReceiveValue(value: Boolean) {
                        if (value) {
                            createPriorityDownload(this@JSAPICloudDriveDownloadResolver, it, json, resultCallback)
                        } else {
                            resultCallback.onResult(getUnknownErrorResult())
                        }
                    }
                }
                val builder = PermissionDialogConfig.Builder()
                builder.setForceRequest(true)
                builder.setSource("CloudDrive_JsApiCreatePriorityDownload")
                PermissionsUtil.requestPermission(callback, PermissionDialogConfig(builder), StorageScene.CLOUD_DRIVE)
            }
        } else if ("clouddrive.handleDownload" == apiName) {
            DownloadServiceConnector.InstanceHolder.get().connect {
                val callback = object : ValueCallback<Boolean> {
                    override fun onReceiveValue(value: Boolean) {
                        if (value) {
                            handleDownload(this@JSAPICloudDriveDownloadResolver, it, json, resultCallback)
                        } else {
                            resultCallback.onResult(getUnknownErrorResult())
                        }
                    }
                }
                val builder = PermissionDialogConfig.Builder()
                builder.setForceRequest(true)
                builder.setSource("CloudDrive_JsApiHandleDownload")
                PermissionsUtil.requestPermission(callback, PermissionDialogConfig(builder), StorageScene.CLOUD_DRIVE)
            }
        } else if ("clouddrive.deleteDownloadList" == apiName) {
            DownloadServiceConnector.InstanceHolder.get().connect {
                deleteDownloadList(this, it, json, resultCallback)
            }
        } else if ("clouddrive.handleDownloadSession" == apiName) {
            DownloadServiceConnector.InstanceHolder.get().connect {
                val callback = object : ValueCallback<Boolean> {
                    override fun onReceiveValue(value: Boolean) {
                        if (value) {
                            handleDownloadSession(this@JSAPICloudDriveDownloadResolver, it, json, resultCallback)
                        } else {
                            resultCallback.onResult(getUnknownErrorResult())
                        }
                    }
                }
                val builder = PermissionDialogConfig.Builder()
                builder.setForceRequest(true)
                builder.setSource("CloudDrive_JsApiHandleDownloadSession")
                PermissionsUtil.requestPermission(callback, PermissionDialogConfig(builder), StorageScene.CLOUD_DRIVE)
            }
            // Unlike the other connector-backed branches, this one returns false, while its reply
            // still comes later from handleDownloadSession.
            return false
        } else if ("clouddrive.onDownloadStateChange" == apiName) {
            // Both state-change names echo the request JSON straight back as an OK result, with no
            // service call.
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
        } else if ("clouddrive.onDownloadSessionStateChange" == apiName) {
            resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, json))
        } else {
            // Reports a readable local file for fid. The sources are tried in order: download
            // records, upload records, the QuarkDownloader task table, then the video cache. The
            // first readable file wins, and later sources are skipped once a path is found.
            if ("clouddrive.getFilePath" == apiName) {
                if (json == null) {
                    resultCallback.onResult(invalidParamResult)
                    return false
                }
                val fid = json.optString("fid")
                val resolution = json.optString("resolution")
                if (TextUtils.isEmpty(fid)) {
                    resultCallback.onResult(invalidParamResult)
                    return false
                }
                // The first two lookups key on the cloud account token, while the QuarkDownloader
                // and video cache lookups key on AccountManager's uid.
                val uid = CloudDriveHelper.getAccountToken()
                if (TextUtils.isEmpty(uid)) {
                    resultCallback.onResult(unknownErrorResult)
                    return false
                }
                try {
                    // Look for a readable local copy among downloads, uploads, legacy downloads and cached videos
                    var filePath: String? = null
                    // This path takes the service binder synchronously through binderBlocking
                    // instead of going through connect, so the whole lookup and its reply happen
                    // within this call.
                    val service = DownloadServiceConnector.InstanceHolder.get().binderBlocking
                    // The fid is the single key; the empty string and -1 are passed unchanged to
                    // queryRecordsByKeys.
                    val records = service.queryRecordsByKeys(uid, Collections.singletonList(fid), "", -1)
                    if (records != null) {
                        for (record in records) {
                            val targetFile = File(record.getFilePath(), record.getFileName())
                            val recordResolution = record.getResolution()
                            if (targetFile.isFile && targetFile.exists()) {
                                val canRead = targetFile.canRead()
                                if (canRead) {
                                    // An empty or "raw" request accepts a record whose resolution
                                    // is "raw" or empty. Any other request needs an exact match.
                                    // For example, a request for "720p" skips a "raw" record, and
                                    // a request for "raw" skips a "720p" record.
                                    if ((TextUtils.isEmpty(resolution) || TextUtils.equals("raw", resolution)) &&
                                        (TextUtils.equals(recordResolution, "raw") || TextUtils.isEmpty(recordResolution))
                                    ) {
                                        filePath = targetFile.getAbsolutePath()
                                        break
                                    } else {
                                        if (TextUtils.equals(recordResolution, resolution)) {
                                            filePath = targetFile.getAbsolutePath()
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Upload records carry a full path, so no file name is joined here, and no
                    // resolution check applies.
                    if (TextUtils.isEmpty(filePath)) {
                        val uploadRecords = UploadServiceManager.getInstance().waitForService().queryRecordsByFid(uid, fid)
                        if (uploadRecords != null) {
                            for (uploadRecord in uploadRecords) {
                                val localFile = File(uploadRecord.getFilePath())
                                if (localFile.isFile && localFile.exists() && localFile.canRead()) {
                                    filePath = localFile.absolutePath
                                    break
                                }
                            }
                        }
                    }
                    // Only tasks whose retry count equals -3 are considered, and the value
                    // returned by getNotificationTitle is used as the file path.
                    if (TextUtils.isEmpty(filePath)) {
                        val uid1 = AccountManager.getInstance().uid
                        if (!TextUtils.isEmpty(uid1) && !TextUtils.isEmpty(fid)) {
                            val query = QuarkDownloader.getInstance().query(
                                "cloud_uid = ? AND cloud_fid = ?",
                                arrayOf(uid1, fid)
                            )
                            for (queryTask in query) {
                                if (queryTask != null && queryTask.getRetryTimes() == -3) {
                                    val legacyFile = File(queryTask.getNotificationTitle())
                                    if (legacyFile.isFile && legacyFile.exists() && legacyFile.canRead()) {
                                        filePath = legacyFile.absolutePath
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // Only video cache tasks in state "ts_successed" count, and each file must
                    // still exist and be readable.
                    if (TextUtils.isEmpty(filePath)) {
                        val videoTasks = VideoCacheDatabaseManager.getInstance().queryCacheTasks(AccountManager.getInstance().uid, fid)
                        if (videoTasks != null) {
                            for (videoTask in videoTasks) {
                                if (videoTask != null && "ts_successed".equals(videoTask.getState())) {
                                    val videoFile = File(videoTask.getFilePath())
                                    if (videoFile.isFile && videoFile.exists() && videoFile.canRead()) {
                                        filePath = videoFile.absolutePath
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // result is 1 with file_path when a file was found and 0 otherwise; any
                    // exception in the lookups becomes the unknown-error result.
                    val result = JSONObject()
                    if (TextUtils.isEmpty(filePath)) {
                        result.put("result", 0)
                    } else {
                        result.put("result", 1)
                        result.put("file_path", filePath)
                    }
                    resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    return false
                } catch (_: Exception) {
                    resultCallback.onResult(unknownErrorResult)
                    return false
                }
            } else if ("clouddrive.getClouddriveDownloadPath" == apiName) {
                if (json == null) {
                    resultCallback.onResult(invalidParamResult)
                    return false
                }
                // The request body is required to be non-null but none of its fields are read;
                // result is 0 only when getDownloadPath returns null.
                val downloadPath = CloudDriveHelper.getDownloadPath(CloudDriveHelper.getAccountToken())
                try {
                    val result = JSONObject()
                    if (downloadPath != null) {
                        result.put("result", 1)
                        result.put("path", downloadPath)
                    } else {
                        result.put("result", 0)
                    }
                    resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    return false
                } catch (_: Exception) {
                    resultCallback.onResult(unknownErrorResult)
                    return false
                }
            } else if ("clouddrive.getValidDownloadPath" == apiName) {
                if (json == null) {
                    resultCallback.onResult(invalidParamResult)
                    return false
                }
                val path1 = CloudDriveHelper.getDownloadPath(CloudDriveHelper.getAccountToken())
                try {
                    val result = JSONObject()
                    val fileName = json.optString("file_name")
                    // Returns result 2 with the absolute path only when the download folder and
                    // file_name are both non-empty and the joined file exists and is readable.
                    // exists is checked rather than isFile, so a directory with that name also
                    // qualifies.
                    if (!TextUtils.isEmpty(path1) && !TextUtils.isEmpty(fileName)) {
                        val targetFile = File(path1, fileName)
                        if (targetFile.exists()) {
                            val canRead = targetFile.canRead()
                            if (canRead) {
                                result.put("result", 2)
                                result.put("path", targetFile.getAbsolutePath())
                                resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                                return false
                            }
                        }
                    }
                    // Every other case, including an empty file_name, answers OK with result 0 and
                    // an empty path, not an error status.
                    result.put("result", 0)
                    result.put("path", "")
                    resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    return false
                } catch (_: Exception) {
                    resultCallback.onResult(unknownErrorResult)
                    return false
                }
            } else if ("clouddrive.setDownloadConfig" == apiName) {
                return false
            } else if ("clouddrive.getDownloadConfig" == apiName) {
                if (json == null) {
                    resultCallback.onResult(invalidParamResult)
                    return false
                }
                // "list" must be an array of config keys. An empty array yields an OK result with
                // an empty object.
                val list = json.optJSONArray("list")
                if (list == null) {
                    resultCallback.onResult(invalidParamResult)
                    return false
                }
                try {
                    val result = JSONObject()
                    for (index in 0 until list.length()) {
                        val configKey = list.optString(index)
                        // Only the key apollo_dl_enable is recognised; any other key is silently
                        // left out of the result. The value is the string "1" or "0", not a
                        // boolean.
                        if (TextUtils.equals(configKey, "apollo_dl_enable")) {
                            result.put(
                                "apollo_dl_enable",
                                if (CmsUtil.getBoolean("cloud_driver_apollo_dwn_enable", true) &&
                                    ServiceLocator.get(ZennoBexConfig::class.java).isSupport
                                ) {
                                    "1"
                                } else {
                                    "0"
                                }
                            )
                        }
                    }
                    resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
                    return false
                } catch (_: Exception) {
                    resultCallback.onResult(unknownErrorResult)
                    return false
                }
            }
            // Names that match nothing return false and never invoke resultCallback.
            return false
        }
        return true
    }

    /**
     * Deletes every record in records whose id is not in keepIds. Folder records also have their
     * folder downloader cleared through FolderDownloaderManager. The collected ids go to one
     * deleteTasks call and then to DownloadTaskRegistry, even when the list is empty. The last
     * argument is forwarded unchanged to both deleteFolder and deleteTasks; deleteDownloadList
     * passes its with_file flag there.
     */
    private fun removeRecordsNotIn(manager: FileDownloadManager2, records: List<FileDownloadRecord>, sessionId: String, keepIds: List<String>, pauseAsDeleted: Boolean, cancelOnly: Boolean) {
        val removedIds = ArrayList<String>()
        // A set makes each membership test constant time; duplicate keep ids collapse harmlessly.
        val keepIdSet: MutableSet<String> = HashSet(keepIds)
        for (record in records) {
            val recordId = record.getRecordId()
            if (!keepIdSet.contains(recordId)) {
                // Folder downloaders are looked up under the manager's default path with the
                // record id as their key.
                if (record.isFolder()) {
                    val folderDownloader = FolderDownloaderManager.getInstance()
                        .getOrCreate(CloudDriveDownloadManager.InstanceHolder.getInstance().defaultPath, recordId)
                    folderDownloader.deleteFolder(cancelOnly, false)
                }
                removedIds.add(recordId)
            }
        }
        // The deletion is scoped to sessionId, so records with the same id in other sessions are
        // not touched.
        manager.deleteTasks(sessionId, removedIds, false, cancelOnly)
        DownloadTaskRegistry.removeTasks(removedIds)
    }

    /**
     * Builds one record per entry of the group's "items" array and hangs them on the parent. The
     * fourth argument becomes each child's parent session id. The fifth is passed to buildRecord
     * and is written as each child's session_type. createDownload passes its resolved download
     * type and its raw session_id in that order.
     */
    private fun attachChildRecords(json: JSONObject, parentRecord: FileDownloadRecord, basePath: String, sessionType: String, downloadSource: String, showToastFlag: Boolean) {
        val itemsArray = json.optJSONArray("items")
        val childRecords = ArrayList<FileDownloadRecord>()
        if (itemsArray != null) {
            for (index in 0 until itemsArray.length()) {
                // Each child goes through the same buildRecord rewrite as a top-level item, so its
                // own parent_dir, file name and suffix are handled the same way, and a child
                // without file_name aborts the whole request.
                val childRecord = buildRecord(itemsArray.getJSONObject(index), basePath, downloadSource)
                // Every child is tagged with session type "folder" and inherits the parent's toast
                // flag; the parent's file-scan flag is not copied.
                childRecord.setParentSessionId(sessionType)
                childRecord.setShowToastFlag(showToastFlag)
                childRecord.setSessionType("folder")
                childRecords.add(childRecord)
            }
        }
        // The total count is the number of children built. A group with no "items" array gets an
        // empty list and a count of 0.
        parentRecord.setChildRecords(childRecords)
        parentRecord.setTotalCount(childRecords.size.toLong())
        // The child array is removed from the parent's meta info once the children exist as
        // records, so it is not stored a second time in the parent's metadata.
        parentRecord.getMetaInfo().remove("items")
    }

    companion object {
        /**
         * Both error results are single shared instances with an empty string payload, reused for
         * every failed call.
         */
        private val invalidParamResult = JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")
        private val unknownErrorResult = JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "")

        /**
         * Exposes the shared unknown-error result to the permission callbacks in dispatchApiCall.
         */
        internal fun getUnknownErrorResult(): JSApiResult {
            return unknownErrorResult
        }

        /**
         * Splits on the platform separator and drops empty, "." and ".." segments, so the output
         * can never climb above the download root. Each kept segment is prefixed with the
         * separator, so a non-empty result always starts with one. For example, "//x/./y/" becomes
         * "/x/y", and ".." becomes "".
         */
        private fun sanitizeParentDir(parentDir: String): String {
            val sanitized = StringBuilder()
            for (segment in parentDir.split(File.separator)) {
                if (!TextUtils.isEmpty(segment) && segment != "." && segment != "..") {
                    sanitized.append(File.separator).append(CloudDriveUtils.sanitizeFileName(segment))
                }
            }
            return sanitized.toString()
        }

        /**
         * Creates one download record per entry of the "data" array under the account's download
         * folder and saves them all with a single saveRecords call. Because records are built
         * before saving, one malformed item, such as a missing file_name or a non-object entry,
         * makes the whole request fail with nothing saved. The reply lists fid and record_id for
         * each record in input order.
         */
        private fun createDownload(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val dataArr = json.optJSONArray("data")
            if (dataArr == null || dataArr.length() == 0) {
                callback.onResult(invalidParamResult)
                return
            }
            val account = CloudDriveHelper.getAccountToken()
            if (TextUtils.isEmpty(account)) {
                callback.onResult(unknownErrorResult)
                return
            }
            // The download folder is created if missing; the mkdirs result is not checked.
            val basePath = CloudDriveHelper.getDownloadPath(account)
            val path = File(basePath)
            if (!path.exists()) {
                path.mkdirs()
            }
            val snapshot = CameraStateHolder.getInstance()
            // CameraStateHolder.checkPath is handed the current snapshot and the base path on
            // TaskRunner2, so it runs apart from record creation and its outcome does not affect
            // the reply.
            TaskRunner2.execute(1) { CameraStateHolder.checkPath(snapshot, basePath) }
            val showToast = json.optBoolean("showToast", false)
            val sessionId = json.optString("session_id")
            val needScanFile = json.optBoolean("support_folder_scan", false)
            // The raw session_id is resolved through getPathByType, and the resolved value is what
            // saveRecords is keyed on. buildRecord, however, still writes the raw session_id as
            // session_type.
            val downloadType = CloudDriveDownloadManager.InstanceHolder.getInstance().getPathByType(sessionId)

            try {
                val records = ArrayList<FileDownloadRecord>()
                for (index in 0 until dataArr.length()) {
                    val json = dataArr.getJSONObject(index)
                    val record = resolver.buildRecord(json, basePath, sessionId)
                    record.setShowToastFlag(showToast)
                    record.setFileScanEnable(needScanFile)
                    // Group entries are flagged before their children are attached, and the
                    // children reuse the same base path, toast flag and session values.
                    if (json.optBoolean("is_group")) {
                        record.setIsGroup()
                        resolver.attachChildRecords(json, record, basePath, downloadType, sessionId, showToast)
                    }
                    records.add(record)
                }
                // Only the saveRecords call is timed with uptimeMillis, and the stats report pairs
                // that duration with the record count.
                val startTime = SystemClock.uptimeMillis()
                manager.saveRecords(downloadType, records)
                val endTime = SystemClock.uptimeMillis()
                CloudDriveStats.PerformanceStats.reportDownloadCreate(records.size, endTime - startTime)
                // fid and record_id are read after saving, so they reflect whatever saveRecords
                // set on the records.
                val jsonArray = JSONArray()
                for (record in records) {
                    val recordJson = JSONObject()
                    recordJson.put("fid", record.getFid())
                    recordJson.put("record_id", record.getRecordId())
                    jsonArray.put(recordJson)
                }
                // Records are registered for notifications only when backup notifications are on
                // and no session_id was given.
                if (CloudDriveNotificationHelper.isBackupNotificationEnabled() && TextUtils.isEmpty(sessionId)) {
                    DownloadTaskRegistry.addRecords(records, true)
                }
                val resultJson = JSONObject()
                resultJson.put("data", jsonArray)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Creates a single download from the "data" object and hands it to updateRecord for the
         * account. This path builds the record by hand: size, resolution, version and suffix are
         * not set here, and is_group is not honoured. It always uses truncateFileName and turns
         * video play-while-downloading off.
         */
        private fun createPriorityDownload(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val dataJson = json.optJSONObject("data")
            if (dataJson == null || dataJson.length() == 0) {
                callback.onResult(invalidParamResult)
                return
            }
            val account = CloudDriveHelper.getAccountToken()
            if (TextUtils.isEmpty(account)) {
                callback.onResult(unknownErrorResult)
                return
            }
            val showToast = json.optBoolean("showToast", false)
            try {
                val jsonArray = JSONArray()
                // The same sanitizing and joining as buildRecord. For example, parent_dir "a/b"
                // under "/root" becomes "/root/a/b".
                val parentDir = sanitizeParentDir(dataJson.optString("parent_dir"))
                val filePathBuilder = StringBuilder()
                filePathBuilder.append(CloudDriveHelper.getDownloadPath(account))
                if (!TextUtils.isEmpty(parentDir)) {
                    if (!parentDir.startsWith(File.separator)) {
                        filePathBuilder.append(File.separator)
                    }
                    filePathBuilder.append(parentDir)
                }
                dataJson.put("file_path", filePathBuilder.toString())
                // A missing file_name throws here and is reported as the unknown-error result.
                dataJson.put("file_name", CloudDriveUtils.truncateFileName(dataJson.getString("file_name")))
                val record = FileDownloadRecord()
                // The library choice uses the same CMS and ZennoBexConfig condition as
                // buildRecord.
                val onlineDefaultEnable = CmsUtil.getBoolean("cloud_driver_apollo_dwn_enable", true)
                if (onlineDefaultEnable && ServiceLocator.get(ZennoBexConfig::class.java).isSupport) {
                    record.setDlRefLib("apollo")
                } else {
                    record.setDlRefLib("http")
                }
                record.setMetaInfo(dataJson)
                record.setShowToastFlag(showToast)
                // download_source is set on the record as "priority_download" no matter what the
                // request carried.
                record.setDownloadSource("priority_download")
                record.setEnableVideoDownloadingPlay(false)
                // The record is keyed by the account token rather than by a session resolved
                // through getPathByType.
                manager.updateRecord(account, record)
                val recordJson = JSONObject()
                recordJson.put("fid", record.getFid())
                recordJson.put("record_id", record.getRecordId())
                jsonArray.put(recordJson)
                val resultJson = JSONObject()
                resultJson.put("data", jsonArray)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Deletes downloads in one of four modes, chosen by is_really_select_all and
         * is_child_session: select-all or explicit ids, each in a child folder session or a
         * top-level session. with_file equal to 1 becomes the flag forwarded to every deletion
         * call. Every successful mode answers result 1, and an exception after some deletions have
         * run still reports the unknown-error result.
         */
        private fun deleteDownloadList(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val withFile = json.optInt("with_file") == 1
            // When session_id is absent, the source falls back to the path that getPathByType
            // gives for session_type. The fallback is computed even when session_id is present.
            val downloadSource = json.optString(
                "session_id",
                CloudDriveDownloadManager.InstanceHolder.getInstance().getPathByType(json.optString("session_type"))
            )
            val allFlag = json.optBoolean("is_really_select_all")
            val isChildSession = json.optBoolean("is_child_session", false)
            try {
                if (allFlag) {
                    val excludeArr = json.optJSONArray("exclude_selection_ids")
                    val excludeIds = ArrayList<String>()
                    var excludeFlag = false
                    if (excludeArr != null) {
                        // excludeFlag is true only for a non-empty exclusion array; it is passed
                        // to removeRecordsNotIn as pauseAsDeleted.
                        excludeFlag = excludeArr.length() > 0
                        for (index in 0 until excludeArr.length()) {
                            excludeIds.add(excludeArr.optString(index))
                        }
                    }
                    if (isChildSession) {
                        // With nothing excluded, the whole child folder named by the session is
                        // deleted and its single registry entry removed.
                        if (!excludeFlag) {
                            val folderDownloader = FolderDownloaderManager.getInstance()
                                .getOrCreate(CloudDriveDownloadManager.InstanceHolder.getInstance().defaultPath, downloadSource)
                            folderDownloader.deleteFolder(withFile, false)
                            DownloadTaskRegistry.removeTasks(Collections.singletonList(downloadSource))
                        } else {
                            // With exclusions, the excluded ids are passed to removeFiles with
                            // true as the second argument, while the explicit-delete path below
                            // passes false.
                            val folderDownloader = FolderDownloaderManager.getInstance()
                                .getOrCreate(CloudDriveDownloadManager.InstanceHolder.getInstance().defaultPath, downloadSource)
                            folderDownloader.removeFiles(excludeIds, true, withFile)
                        }
                    } else {
                        // stateCodesFor maps record_type to state codes. A null mapping lists the
                        // source through queryRecordsPage, and otherwise only records in those
                        // states are listed, so select-all can be narrowed to one tab.
                        val recordTypeCode = json.optInt("record_type", -1)
                        val stateCodes = DownloadRecordMapper.stateCodesFor(recordTypeCode)
                        if (stateCodes == null) {
                            resolver.removeRecordsNotIn(manager, manager.queryRecordsPage(downloadSource, 0, 0), downloadSource, excludeIds, excludeFlag, withFile)
                        } else {
                            resolver.removeRecordsNotIn(manager, manager.queryRecordsAdvanced(downloadSource, stateCodes, 0, 0, true, "", 0, false, false), downloadSource, excludeIds, excludeFlag, withFile)
                        }
                    }
                    val resultJson = JSONObject()
                    resultJson.put("result", 1)
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
                } else {
                    // Entries must be objects, since getJSONObject throws for anything else.
                    // Entries with an empty record_id are skipped.
                    val deleteItems = json.optJSONArray("delete_items")
                    val deleteIds = ArrayList<String>()
                    if (isChildSession) {
                        if (deleteItems != null) {
                            for (index in 0 until deleteItems.length()) {
                                val deleteItemId = deleteItems.getJSONObject(index).optString("record_id")
                                if (!TextUtils.isEmpty(deleteItemId)) {
                                    deleteIds.add(deleteItemId)
                                }
                            }
                        }
                        // removeFiles is called only when at least one id was collected.
                        if (!deleteIds.isEmpty()) {
                            val folderDownloader = FolderDownloaderManager.getInstance()
                                .getOrCreate(CloudDriveDownloadManager.InstanceHolder.getInstance().defaultPath, downloadSource)
                            folderDownloader.removeFiles(deleteIds, false, withFile)
                        }
                    } else {
                        if (deleteItems != null) {
                            for (index in 0 until deleteItems.length()) {
                                val item = deleteItems.getJSONObject(index)
                                val itemId = item.optString("record_id")
                                if (!TextUtils.isEmpty(itemId)) {
                                    deleteIds.add(itemId)
                                    // Group items also get their folder downloader, keyed by the
                                    // item's own id, cleared before the task deletion below.
                                    if (item.optBoolean("is_group")) {
                                        val folderDownloader = FolderDownloaderManager.getInstance()
                                            .getOrCreate(CloudDriveDownloadManager.InstanceHolder.getInstance().defaultPath, itemId)
                                        folderDownloader.deleteFolder(withFile, false)
                                    }
                                }
                            }
                        }
                        // deleteTasks runs even when no ids were collected.
                        manager.deleteTasks(downloadSource, deleteIds, false, withFile)
                        // Registry entries are dropped only when the source is the account's own
                        // session, matching createDownload, which registers only session-less
                        // downloads.
                        if (TextUtils.equals(downloadSource, CloudDriveHelper.getAccountToken())) {
                            DownloadTaskRegistry.removeTasks(deleteIds)
                        }
                    }
                    val resultJson = JSONObject()
                    resultJson.put("result", 1)
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
                }
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Returns the mapped record with result 1, or result 0 with fail_code -10003 when no
         * record has that id. The lookup is keyed by the account token, so records saved under
         * another session id are not found here.
         */
        private fun getDownload(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val recordId = json.optString("record_id")
            if (TextUtils.isEmpty(recordId)) {
                callback.onResult(invalidParamResult)
                return
            }
            try {
                val downloadRecord = manager.queryRecord(CloudDriveHelper.getAccountToken(), recordId)
                val resultJson: JSONObject = if (downloadRecord != null) {
                    val resultJson = DownloadRecordMapper.toJson(downloadRecord)
                    resultJson.put("result", 1)
                    resultJson
                } else {
                    val resultJson = JSONObject()
                    resultJson.put("result", 0)
                    resultJson.put("fail_code", -10003)
                    resultJson
                }
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Lists records for record_type 0 or 1, with 0 as the default. Values above 1 are
         * rejected. A negative value passes the check but matches neither branch, giving
         * total_count 0 and empty data.
         */
        private fun getDownloadList(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val recordType = json.optInt("record_type", 0)
            if (recordType > 1) {
                callback.onResult(invalidParamResult)
                return
            }
            val lastRecordId = json.optString("last_record_id")
            val filterType = json.optString("filter_type")
            val length = json.optInt("length", 10)
            try {
                val account = CloudDriveHelper.getAccountToken()
                var records: List<FileDownloadRecord>? = null
                var totalCount: Long = 0
                // Type 0 reports getFileSize as total_count and fetches up to length records, 10
                // by default, through queryRecordsByCategory; last_record_id is not used here.
                if (recordType == 0) {
                    totalCount = manager.getFileSize(account)
                    records = manager.queryRecordsByCategory(account, length)
                } else if (recordType == 1) {
                    // Type 1 counts and pages through records in the Downloaded state, continuing
                    // after last_record_id.
                    val stateCode = FileDownloadRecord.State.Downloaded.code()
                    totalCount = manager.getDownloadedSize(account, stateCode)
                    records = manager.queryFilteredRecords(account, stateCode, lastRecordId, length, true, true)
                    // A filter_type replaces the paged result with a key search, and total_count
                    // becomes the size of that list. Paging by last_record_id and length no longer
                    // applies.
                    if (!TextUtils.isEmpty(filterType)) {
                        // The search key is a JSON fragment. For example, filter_type "video"
                        // gives "content_type":"video with no closing quote.
                        records = manager.queryRecordsByKeys(account, Collections.singletonList("\"" + "content_type" + "\":\"" + filterType), "", -1)
                        records = records ?: ArrayList()
                        totalCount = records.size.toLong()
                    }
                }
                val resultJson = JSONObject()
                resultJson.put("total_count", totalCount)
                val jsonArray = JSONArray()
                for (record in records.orEmpty()) {
                    jsonArray.put(DownloadRecordMapper.toJson(record))
                }
                resultJson.put("data", jsonArray)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * A newer listing with state and create-time filters. record_type defaults to -1 and
         * values above 2 are rejected. The times default to 0, last_record_id to "" and length to
         * -1; all are handed unchanged to the manager.
         */
        private fun getDownloadListV2(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val recordType = json.optInt("record_type", -1)
            if (recordType > 2) {
                callback.onResult(invalidParamResult)
                return
            }
            val mapper = DownloadRecordMapper
            val stateCodes = mapper.stateCodesFor(recordType)
            val minCreateTime = json.optLong("start_search_time", 0L)
            val maxCreateTime = json.optLong("end_search_time", 0L)
            val baseRecordId = json.optString("last_record_id", "")
            val length = json.optInt("length", -1)
            try {
                val sessionId = json.optString("session_id")
                // An empty session_id means the account's own list; otherwise that session's
                // records are listed.
                val account = if (TextUtils.isEmpty(sessionId)) CloudDriveHelper.getAccountToken() else sessionId
                val parentSessionId = json.optString("parent_session_id", "")
                // A parent_session_id makes the folder downloader for that pair run initSession
                // before anything is counted or queried.
                if (!TextUtils.isEmpty(parentSessionId)) {
                    val folderDownloader = FolderDownloaderManager.getInstance().getOrCreate(parentSessionId, account)
                    folderDownloader.initSession()
                }
                val getCountOnly = json.optBoolean("get_count_only", false)
                // The count is always computed. get_count_only leaves data empty, and a count of 0
                // skips the query entirely.
                val totalCount = manager.getSizeRange(account, stateCodes, minCreateTime, maxCreateTime, true)
                var records: List<FileDownloadRecord>? = null
                if (!getCountOnly) {
                    if (totalCount > 0) {
                        records = manager.queryRecordsAdvanced(account, stateCodes, minCreateTime, maxCreateTime, true, baseRecordId, length, true, false)
                    } else {
                        records = ArrayList()
                    }
                }
                val resultJson = JSONObject()
                resultJson.put("total_count", totalCount)
                val jsonArray = JSONArray()
                for (record in records.orEmpty()) {
                    jsonArray.put(mapper.toJson(record))
                }
                resultJson.put("data", jsonArray)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Lists a session's records whose meta info carries the given download_source. session_id
         * falls back to the account token, and the reply has data only, with no total_count.
         */
        private fun getDownloadListWithSource(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            try {
                var sessionId = json.optString("session_id")
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = CloudDriveHelper.getAccountToken()
                }
                // An absent download_source searches on an empty source value.
                val downloadSource = json.optString("download_source", "")
                val parentSessionId = json.optString("parent_session_id", "")
                if (!TextUtils.isEmpty(parentSessionId)) {
                    val folderDownloader = FolderDownloaderManager.getInstance().getOrCreate(parentSessionId, sessionId)
                    folderDownloader.initSession()
                }
                // The search key is a JSON fragment. For example, source "share" gives
                // "download_source":"share with no closing quote.
                val records = manager.queryRecordsByPair(sessionId, "\"" + "download_source" + "\":\"" + downloadSource)
                val resultJson = JSONObject()
                val jsonArray = JSONArray()
                for (record in records.orEmpty()) {
                    jsonArray.put(DownloadRecordMapper.toJson(record))
                }
                resultJson.put("data", jsonArray)
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Applies action to one record and replies with that record's JSON. Both record_id and
         * action are required. With parent_session_id, the record is looked up in that folder
         * downloader; otherwise it is looked up in the manager under the resolved session. A
         * record that is not found answers result 0 with fail_code -10003, even for an unknown
         * action, because the lookup runs before the action is examined.
         */
        private fun handleDownload(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val recordId = json.optString("record_id")
            val action = json.optString("action")
            if (TextUtils.isEmpty(recordId) || TextUtils.isEmpty(action)) {
                callback.onResult(invalidParamResult)
                return
            }
            try {
                val downloadSessionType = CloudDriveDownloadManager.InstanceHolder.getInstance().getPathByType(json.optString("session_id"))
                val isGroup = json.optBoolean("is_group")
                val parentSessionId = json.optString("parent_session_id", "")
                val downloadRecord: JSONObject
                // Inside a folder session only resume, retry and pause are accepted. Any other
                // action, including cancel or delete, is rejected as invalid params.
                if (!TextUtils.isEmpty(parentSessionId)) {
                    val folderDownloader = FolderDownloaderManager.getInstance().getOrCreate(parentSessionId, downloadSessionType)
                    if (folderDownloader.hasRecord(recordId)) {
                        // resume and retry call skipFile, and pause calls updateFolderName; the
                        // reply is the folder downloader's current copy of the record.
                        if ("resume" == action || "retry" == action) {
                            folderDownloader.skipFile(recordId)
                            downloadRecord = DownloadRecordMapper.toJson(folderDownloader.getRecord(recordId))
                        } else if ("pause" == action) {
                            folderDownloader.updateFolderName(recordId)
                            downloadRecord = DownloadRecordMapper.toJson(folderDownloader.getRecord(recordId))
                        } else {
                            callback.onResult(invalidParamResult)
                            return
                        }
                        downloadRecord.put("result", 1)
                    } else {
                        downloadRecord = JSONObject()
                        downloadRecord.put("result", 0)
                        downloadRecord.put("fail_code", -10003)
                    }
                } else if (manager.contains(downloadSessionType, recordId)) {
                    // Group records are handled through the folder downloader keyed by the record
                    // id. Single records use the manager call for each action, setHidden for
                    // resume or retry and renameFile for pause.
                    if ("resume" == action || "retry" == action) {
                        if (isGroup) {
                            val folderDownloader = FolderDownloaderManager.getInstance().getOrCreate(downloadSessionType, recordId)
                            folderDownloader.queueWithFlag(true)
                        } else {
                            manager.setHidden(downloadSessionType, recordId, true)
                        }
                        downloadRecord = DownloadRecordMapper.toJson(manager.queryRecord(downloadSessionType, recordId))
                    } else if ("pause" == action) {
                        if (isGroup) {
                            val folderDownloader = FolderDownloaderManager.getInstance().getOrCreate(downloadSessionType, recordId)
                            folderDownloader.pause()
                        } else {
                            manager.renameFile(downloadSessionType, recordId)
                        }
                        downloadRecord = DownloadRecordMapper.toJson(manager.queryRecord(downloadSessionType, recordId))
                    } else if ("cancel" == action || "delete" == action) {
                        manager.setNetworkFlag(downloadSessionType, recordId, false)
                        downloadRecord = JSONObject()
                    } else if ("deleteWithFile" == action) {
                        manager.setNetworkFlag(downloadSessionType, recordId, true)
                        downloadRecord = JSONObject()
                    } else {
                        callback.onResult(invalidParamResult)
                        return
                    }
                    downloadRecord.put("result", 1)
                } else {
                    downloadRecord = JSONObject()
                    downloadRecord.put("result", 0)
                    downloadRecord.put("fail_code", -10003)
                }
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, downloadRecord))
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }

        /**
         * Applies action to a whole session. Before the action is even checked, it posts
         * DOWNLOAD_SESSION_CHANGED and sends DOWNLOAD_SESSION_UPDATED through ThreadManager. An
         * unknown action therefore still triggers both messages before being rejected as invalid
         * params.
         */
        private fun handleDownloadSession(resolver: JSAPICloudDriveDownloadResolver, manager: FileDownloadManager2, json: JSONObject?, callback: ResultCallback) {
            if (json == null) {
                callback.onResult(invalidParamResult)
                return
            }
            val action = json.optString("action")
            if (TextUtils.isEmpty(action)) {
                callback.onResult(invalidParamResult)
                return
            }
            try {
                ThreadManager.post(
                    2
                ) {
                    EventDispatcher.getInstance().postMessage(MessageIds.DOWNLOAD_SESSION_CHANGED)
                    EventDispatcher.getInstance().sendMessage(MessageIds.DOWNLOAD_SESSION_UPDATED)
                }
                // session_id is resolved through getPathByType, so an empty value maps to whatever
                // session that method returns for it.
                val sessionId = CloudDriveDownloadManager.InstanceHolder.getInstance().getPathByType(json.optString("session_id"))
                val parentSessionId = json.optString("parent_session_id", "")
                val sessionStateJson = JSONObject()
                sessionStateJson.put("result", 1)
                // The action names map to codes 0 to 5, with -1 for anything else. Each code
                // drives one manager call, or the folder-aware steps for codes 3 and 4.
                val actionType = when (action) {
                    "start" -> 0
                    "stop" -> 1
                    "shutdown" -> 2
                    "resumeAll" -> 3
                    "pauseAll" -> 4
                    "clearAll" -> 5
                    else -> -1
                }
                when (actionType) {
                    0 -> {
                        manager.resumeTask(sessionId)
                    }
                    1 -> {
                        manager.stopTask(sessionId)
                    }
                    2 -> {
                        manager.removeGroup(sessionId)
                    }
                    3 -> {
                        // With a parent session, only that one folder downloader is queued.
                        // Otherwise each folder record in the session is queued individually
                        // before the session-wide calls.
                        if (!TextUtils.isEmpty(parentSessionId)) {
                            val downloader = FolderDownloaderManager.getInstance().getOrCreate(parentSessionId, sessionId)
                            downloader.queueWithFlag(true)
                        } else {
                            // The folder scan uses queryRecordsByStatus with a null filter and the
                            // arguments 1 and 0; only records whose isFolder is true are acted on.
                            val subRecords = manager.queryRecordsByStatus(sessionId, null, 1, 0)
                            for (subRecord in subRecords) {
                                if (subRecord.isFolder()) {
                                    val subDownloader = FolderDownloaderManager.getInstance().getOrCreate(sessionId, subRecord.getRecordId())
                                    subDownloader.queueWithFlag(true)
                                }
                            }
                            // setRetainOnFailure runs before setPaused; both receive true for the
                            // session.
                            manager.setRetainOnFailure(sessionId, true)
                            manager.setPaused(sessionId, true)
                        }
                    }
                    4 -> {
                        // With a parent session, only that folder downloader is paused. Otherwise
                        // each folder in the session gets pauseAndStop, and then retryTask is
                        // called for the whole session.
                        if (!TextUtils.isEmpty(parentSessionId)) {
                            val downloader = FolderDownloaderManager.getInstance().getOrCreate(parentSessionId, sessionId)
                            downloader.pause()
                        } else {
                            val subRecords = manager.queryRecordsByStatus(sessionId, null, 1, 0)
                            for (subRecord in subRecords) {
                                if (subRecord.isFolder()) {
                                    val subDownloader = FolderDownloaderManager.getInstance().getOrCreate(sessionId, subRecord.getRecordId())
                                    subDownloader.pauseAndStop()
                                }
                            }
                            manager.retryTask(sessionId)
                        }
                    }
                    5 -> {
                        manager.deleteTask(sessionId)
                    }
                    else -> {
                        callback.onResult(invalidParamResult)
                        return
                    }
                }
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, sessionStateJson))
            } catch (_: Exception) {
                callback.onResult(unknownErrorResult)
            }
        }
    }
}
