/*
 * Implements the cloud-drive file manager contract by turning blocking local lookups into suspend
 * calls: each method suspends, hands its work to a background executor, and resumes the coroutine
 * with what that task collects. Download records reached through the download service connector
 * are the main source, queried both with the account token and by id alone. Upload,
 * downloader-task, video-cache and backup stores are used only as fallbacks when resolving a
 * playable path. Lookups return local file paths or maps keyed by resolution, where an empty path
 * or map means nothing readable was found. Cancelling the caller does not stop the background
 * task, and a resume that arrives after cancellation is dropped.
 */
package com.alrivik.base.kmp

import android.text.TextUtils
import app.context2.AppContextHolder
import app.download3.DownloadTask2
import app.clouddrive.backup4.BackupRecordRepository
import app.filedb.FileQueries
import codec3.Md5Util
import com.MelvaLor.Apollo.MediaPlayer
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.filemanager.CloudFileManager
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadResolutionModel
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.quark.QuarkDownloader
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager
import com.alrivik.files.util.TaskRunner2
import com.ucweb.common.util.thread.ThreadManager
import file.detect.FileUtil2
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File

/**
 * Holds no state of its own; every method reads shared singletons such as the download service
 * connector and the account manager, so results reflect what those stores hold when the background
 * task runs.
 */
class FileProviderServiceImpl : CloudFileManager {
    /**
     * Finds a readable local copy of the file with this fid and returns its absolute path or an
     * empty string. A specific resolution (anything but null, empty or "raw") is searched only in
     * download records, first by account token and then by id. Otherwise the search walks
     * token-scoped download records, upload records, downloader tasks, video cache entries, backup
     * records and finally id-only download records, stopping at the first hit.
     */
    override suspend fun resolveDownloadUrl(fid: String, resolution: String?): String = suspendCancellableCoroutine { continuation ->
        ThreadManager.execute {
            // The token scopes the key-based and status-based record queries; the id-based queries
            // below take no token.
            val accountToken = CloudDriveHelper.getAccountToken()
            // Exact-resolution branch: for example, resolution "720p" skips the raw-copy rule and
            // every non-download store, since only download records are compared against a
            // resolution here.
            if (!resolution.isNullOrEmpty() && resolution != "raw") {
                var filePath = ""
                val list = DownloadServiceConnector.getInstance().getBinderBlocking().queryRecordsByKeys(accountToken, listOf(fid), "", -1)
                if (list != null && list.isNotEmpty()) {
                    for (fileDownloadRecord in list) {
                        // m3u8 (HLS) downloads are located by fileNameInReal rather than fileName,
                        // so the on-disk name depends on videoFormat. A record counts only if that
                        // file exists, is a regular file and is readable.
                        val str = if (fileDownloadRecord.videoFormat == "m3u8") {
                            fileDownloadRecord.fileNameInReal
                        } else {
                            fileDownloadRecord.fileName
                        }
                        val file = File(fileDownloadRecord.filePath, str)
                        val resolution1 = fileDownloadRecord.resolution
                        if (file.exists() && file.isFile && file.canRead()) {
                            // resolution is non-empty in this branch, so a record matches only
                            // with the identical string; for example, records [1080p, 720p] with
                            // resolution "720p" yield the second record's path.
                            if (TextUtils.equals(resolution1, resolution)) {
                                filePath = file.absolutePath
                                break
                            }
                        }
                    }
                }
                // Falls back to the id-only query when no token-scoped record matched; the same
                // existence and exact-resolution checks apply.
                if (TextUtils.isEmpty(filePath)) {
                    val fileDownloadRecordList = DownloadServiceConnector.getInstance().getBinderBlocking().queryRecordsByIds(listOf(fid), "", -1)
                    if (fileDownloadRecordList != null && fileDownloadRecordList.isNotEmpty()) {
                        for (fileDownloadRecord in fileDownloadRecordList) {
                            val str = if (fileDownloadRecord.videoFormat == "m3u8") {
                                fileDownloadRecord.fileNameInReal
                            } else {
                                fileDownloadRecord.fileName
                            }
                            val file = File(fileDownloadRecord.filePath, str)
                            val resolution1 = fileDownloadRecord.resolution
                            if (file.exists() && file.isFile && file.canRead()) {
                                if (TextUtils.equals(resolution1, resolution)) {
                                    filePath = file.absolutePath
                                    break
                                }
                            }
                        }
                    }
                }
                // Resumes with an empty string if neither query matched; the empty lambda is the
                // cancellation handler, so a result that arrives after cancellation is discarded.
                continuation.resume(filePath) { _, _, _ -> }
                return@execute
            }
            accountToken?.length

            // Default branch: resolution is null, empty or "raw", so the wanted copy is the
            // original one.
            var filePath = ""
            val list = DownloadServiceConnector.getInstance().getBinderBlocking().queryRecordsByKeys(accountToken, listOf(fid), "", -1)
            if (list != null && list.isNotEmpty()) {
                for (fileDownloadRecord in list) {
                    val str = if (fileDownloadRecord.videoFormat == "m3u8") {
                        fileDownloadRecord.fileNameInReal
                    } else {
                        fileDownloadRecord.fileName
                    }
                    val file = File(fileDownloadRecord.filePath, str)
                    val resolution1 = fileDownloadRecord.resolution
                    if (file.exists() && file.isFile && file.canRead()) {
                        // A record is accepted when its own resolution is "raw" or empty; for
                        // example, with resolution null, records [720p, raw] yield the second
                        // record's path.
                        if (TextUtils.isEmpty(resolution) || TextUtils.equals("raw", resolution)) {
                            if (TextUtils.equals(resolution1, "raw") || TextUtils.isEmpty(resolution1)) {
                                filePath = file.absolutePath
                                break
                            }
                        } else if (TextUtils.equals(resolution1, resolution)) {
                            filePath = file.absolutePath
                            break
                        }
                    }
                }
            }
            // Upload records carry a full path, so the first existing readable one is used without
            // any resolution check.
            if (TextUtils.isEmpty(filePath)) {
                val uploadRecord = UploadServiceManager.getInstance().waitForService().queryRecordsByFid(accountToken, fid)
                if (uploadRecord != null && uploadRecord.isNotEmpty()) {
                    for (downloadRecord in uploadRecord) {
                        val file = File(downloadRecord.filePath)
                        if (file.exists() && file.isFile && file.canRead()) {
                            filePath = file.absolutePath
                            break
                        }
                    }
                }
            }
            // Downloader tasks are matched by user id and fid through bound selection arguments.
            // Only tasks whose retryTimes equals -3 are considered, and their notificationTitle is
            // read as the file path.
            if (TextUtils.isEmpty(filePath)) {
                val uid = AccountManager.getInstance().uid
                // Skipped when either uid or fid is empty, so the task query never runs with a
                // blank argument.
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fid)) {
                    @Suppress("UNCHECKED_CAST")
                    val arrayList = QuarkDownloader.getInstance().queryTasks("cloud_uid = ? AND cloud_fid = ?", arrayOf(uid, fid)) as ArrayList<DownloadTask2?>
                    if (arrayList != null && arrayList.isNotEmpty()) {
                        for (downloadTask2 in arrayList) {
                            if (downloadTask2 != null && downloadTask2.retryTimes == -3) {
                                val file = File(downloadTask2.notificationTitle)
                                if (file.exists() && file.isFile && file.canRead()) {
                                    filePath = file.absolutePath
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // Video cache entries count only with status "ts_successed"; null entries in the
            // returned list are skipped.
            if (TextUtils.isEmpty(filePath)) {
                val uid = AccountManager.getInstance().uid
                val downloadTasks = VideoCacheDatabaseManager.getInstance().queryByUidAndFid(uid, fid)
                if (downloadTasks != null && downloadTasks.isNotEmpty()) {
                    for (cacheRecord in downloadTasks) {
                        if (cacheRecord != null && "ts_successed" == cacheRecord.status) {
                            val file = File(cacheRecord.filePath)
                            if (file.exists() && file.isFile && file.canRead()) {
                                filePath = file.absolutePath
                                break
                            }
                        }
                    }
                }
            }
            // The backup lookup uses the user id stored in the backup info rather than the account
            // manager's uid, and it treats metaInfo as the file's path.
            if (TextUtils.isEmpty(filePath)) {
                val backupUid = BackupRecordRepository.getInstance().getBackupInfo().userId
                val backupRecord = BackupRecordRepository.getInstance().getRecordByFid(backupUid, fid)
                if (backupRecord != null && !TextUtils.isEmpty(backupRecord.metaInfo)) {
                    val file = File(backupRecord.metaInfo)
                    if (file.exists() && file.isFile && file.canRead()) {
                        filePath = backupRecord.metaInfo
                    }
                }
            }
            // Last resort: the id-only download query with the same raw-or-empty resolution rule
            // as the token-scoped pass above.
            if (TextUtils.isEmpty(filePath)) {
                val fileDownloadRecordList = DownloadServiceConnector.getInstance().getBinderBlocking().queryRecordsByIds(listOf(fid), "", -1)
                if (fileDownloadRecordList != null && fileDownloadRecordList.isNotEmpty()) {
                    for (fileDownloadRecord in fileDownloadRecordList) {
                        val fileName = if (fileDownloadRecord.videoFormat == "m3u8") {
                            fileDownloadRecord.fileNameInReal
                        } else {
                            fileDownloadRecord.fileName
                        }
                        val file = File(fileDownloadRecord.filePath, fileName)
                        val resolution1 = fileDownloadRecord.resolution
                        if (file.exists() && file.isFile && file.canRead()) {
                            if (TextUtils.isEmpty(resolution) || TextUtils.equals("raw", resolution)) {
                                if (TextUtils.equals(resolution1, "raw") || TextUtils.isEmpty(resolution1)) {
                                    filePath = file.absolutePath
                                    break
                                }
                            } else {
                                if (TextUtils.equals(resolution1, resolution)) {
                                    filePath = file.absolutePath
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // An empty string here means none of the six sources had a readable file.
            continuation.resume(filePath) { _, _, _ -> }
        }
    }

    /**
     * Collects download records for this fid that are in Downloading or Pause state, keyed by
     * resolution. A later record with the same resolution replaces an earlier one, so entries from
     * the second query win ties.
     */
    override suspend fun getPlayModels(fid: String): Map<String, DownloadPlayModel> = suspendCancellableCoroutine { continuation ->
        ThreadManager.execute {
            //当前下载中和下载暂停的地址
            val accountToken = CloudDriveHelper.getAccountToken()
            // Both queries use this same state pair, so records in any other state never appear in
            // the result.
            val progressStatus = intArrayOf(FileDownloadRecord.State.Downloading.code(), FileDownloadRecord.State.Pause.code())
            val list: List<FileDownloadRecord>? = DownloadServiceConnector.getInstance().getBinderBlocking().queryRecordsByStatus(accountToken, progressStatus, 0, -1)
            // LinkedHashMap keeps resolutions in first-insertion order, even when a later record
            // replaces a value.
            val map: MutableMap<String, DownloadPlayModel> = LinkedHashMap()
            if (!list.isNullOrEmpty()) {
                for (downloadRecord in list) {
                    if (downloadRecord.fid == fid) {
                        val resolution = downloadRecord.resolution
                        val resolution1 = downloadRecord.resolution
                        // Records retried after a no-permission download hash fileName followed by
                        // recordId; for example, "a.mp4" and 42 give the MD5 of "a.mp442". Other
                        // records use a non-empty customCacheKey as it is, or else the MD5 of
                        // recordId alone.
                        val cacheKey = if (downloadRecord.hasRetryByDlNoPermission()) {
                            Md5Util.stringMd5(downloadRecord.fileName + downloadRecord.recordId)
                        } else {
                            val customCacheKey = downloadRecord.customCacheKey
                            if (customCacheKey.isNullOrEmpty()) {
                                Md5Util.stringMd5(downloadRecord.recordId)
                            } else {
                                downloadRecord.customCacheKey
                            }
                        }
                        val url = downloadRecord.url
                        val downloadPlayModel = DownloadPlayModel(resolution1, cacheKey, url)
                        map[resolution] = downloadPlayModel
                    }
                }
            }
            // Second pass over the type-based query, which takes no account token; its entries
            // replace same-resolution entries from the first pass.
            val list1: List<FileDownloadRecord>? = DownloadServiceConnector.getInstance().getBinderBlocking().queryRecordsByTypes(progressStatus, 0, -1)
            if (!list1.isNullOrEmpty()) {
                for (downloadRecord in list1) {
                    if (downloadRecord.fid == fid) {
                        val resolution = downloadRecord.resolution
                        val resolution1 = downloadRecord.resolution
                        val cacheKey = if (downloadRecord.hasRetryByDlNoPermission()) {
                            Md5Util.stringMd5(downloadRecord.fileName + downloadRecord.recordId)
                        } else {
                            val customCacheKey = downloadRecord.customCacheKey
                            if (customCacheKey.isNullOrEmpty()) {
                                Md5Util.stringMd5(downloadRecord.recordId)
                            } else {
                                downloadRecord.customCacheKey
                            }
                        }
                        val url = downloadRecord.url
                        val downloadPlayModel = DownloadPlayModel(resolution1, cacheKey, url)
                        map[resolution] = downloadPlayModel
                    }
                }
            }
            // Resumes with an empty map when no downloading or paused record matches the fid.
            continuation.resume(map) { _, _, _ -> }
        }
    }

    /**
     * Runs a table query with the given columns, selection, bound arguments, grouping, having and
     * ordering, and returns the rows, each as a column-to-value map, exactly as FileQueries
     * produces them.
     */
    override suspend fun queryFiles(
        columns: Array<String>,
        selection: String,
        selectionArgs: Array<String>,
        groupBy: String?,
        having: String?,
        orderBy: String?
    ): List<Map<String, Any>> = suspendCancellableCoroutine { continuation ->
        TaskRunner2.execute(2) {
            // Runs on TaskRunner2 instead of ThreadManager; the arguments are passed through
            // without changes.
            val result = FileQueries.query(columns, selection, selectionArgs, groupBy, having, orderBy)
            continuation.resume(result) { _, _, _ -> }
        }
    }

    /**
     * Builds a metadata map for the file at path. Duration comes from the thumbnail helper, and
     * the helper's video info is merged over it, so a "duration" key in that info replaces the
     * first value. A player probe for width and height follows only when both are missing or zero.
     */
    override suspend fun getFileInfo(path: String): Map<String, Any> = suspendCancellableCoroutine { continuation ->
        ThreadManager.execute {
            val resultMap = mutableMapOf<String, Any>()
            
            resultMap["duration"] = VideoThumbnailHelper.getDuration(path)
            val metadataMap = VideoThumbnailHelper.getVideoInfo(path)
            resultMap.putAll(metadataMap)
            
            // The probe runs only if width and height are both null or the integer 0; for example,
            // width 0 with height 1080 skips it.
            if (resultMap["width"] == null || resultMap["width"] == 0) {
                if (resultMap["height"] == null || resultMap["height"] == 0) {
                    var mediaPlayer: MediaPlayer? = null
                    try {
                        // The player is created from the application context and is released in
                        // finally on every path, including a failed prepare or a thrown exception.
                        mediaPlayer = MediaPlayer.create(AppContextHolder.getContext())
                        val videoInfo = HashMap<String, String>()
                        if (mediaPlayer != null && FileUtil2.fileExists(path)) {
                            mediaPlayer.setDataSource(path)
                            // The option is set before prepare, and width and height are read only
                            // when prepare returns true.
                            mediaPlayer.setOption("rw.instance.only_for_metadata", "1")
                            if (mediaPlayer.prepare()) {
                                // Probed sizes are stored as strings and replace the helper's
                                // values when merged; for example, a 1920x1080 video adds "1920"
                                // and "1080".
                                videoInfo["width"] = "${mediaPlayer.videoWidth}"
                                videoInfo["height"] = "${mediaPlayer.videoHeight}"
                            }
                        }
                        // If the player could not be created, the file is missing or prepare
                        // failed, videoInfo is empty and the map is left unchanged.
                        resultMap.putAll(videoInfo)
                    } catch (e: Exception) {
                        // A failed probe leaves the helper's values in place.
                    } finally {
                        mediaPlayer?.release()
                    }
                }
            }
            continuation.resume(resultMap) { _, _, _ -> }
        }
    }

    /**
     * Maps each resolution to the local path, height, width and rotation of a downloaded copy
     * whose file is present and readable. The token-scoped key query runs first and the id-only
     * query second.
     */
    override suspend fun getResolutionModels(fid: String): Map<String, DownloadResolutionModel> = suspendCancellableCoroutine { continuation ->
        ThreadManager.execute {
            val accountToken = CloudDriveHelper.getAccountToken()
            val list = DownloadServiceConnector.getInstance().getBinderBlocking().queryRecordsByKeys(accountToken, listOf(fid), "", -1)
            val map: MutableMap<String, DownloadResolutionModel> = mutableMapOf()
            if (list != null && list.isNotEmpty()) {
                for (fileDownloadRecord in list) {
                    val str = if (fileDownloadRecord.videoFormat == "m3u8") {
                        fileDownloadRecord.fileNameInReal
                    } else {
                        fileDownloadRecord.fileName
                    }
                    val file = File(fileDownloadRecord.filePath, str)
                    if (file.exists() && file.isFile && file.canRead()) {
                        val resolution = fileDownloadRecord.resolution
                        val absolutePath = file.absolutePath
                        // Height, width and rotation are parsed from the record's fields, and the
                        // model takes height before width; for example, videoHeight "1080",
                        // videoWidth "1920" and videoRotate "90" give (path, 1080, 1920, 90).
                        val parseInt = Tools.parseInt(fileDownloadRecord.videoHeight).toInt()
                        val parseInt2 = Tools.parseInt(fileDownloadRecord.videoWidth).toInt()
                        val parseInt3 = Tools.parseInt(fileDownloadRecord.videoRotate).toInt()
                        val downloadResolutionModel = DownloadResolutionModel(absolutePath, parseInt, parseInt2, parseInt3)
                        map[resolution] = downloadResolutionModel
                    }
                }
            }
            // Id-only records overwrite token-scoped entries for the same resolution; when both
            // queries return a "720p" copy, the id-only path is the one kept.
            val fileDownloadRecordList = DownloadServiceConnector.getInstance().getBinderBlocking().queryRecordsByIds(listOf(fid), "", -1)
            if (fileDownloadRecordList != null && fileDownloadRecordList.isNotEmpty()) {
                for (fileDownloadRecord in fileDownloadRecordList) {
                    val fileName = if (fileDownloadRecord.videoFormat == "m3u8") {
                        fileDownloadRecord.fileNameInReal
                    } else {
                        fileDownloadRecord.fileName
                    }
                    val file = File(fileDownloadRecord.filePath, fileName)
                    if (file.exists() && file.isFile && file.canRead()) {
                        val resolution = fileDownloadRecord.resolution
                        val absolutePath = file.absolutePath
                        val parseInt = Tools.parseInt(fileDownloadRecord.videoHeight).toInt()
                        val parseInt2 = Tools.parseInt(fileDownloadRecord.videoWidth).toInt()
                        val parseInt3 = Tools.parseInt(fileDownloadRecord.videoRotate).toInt()
                        val downloadResolutionModel = DownloadResolutionModel(absolutePath, parseInt, parseInt2, parseInt3)
                        map[resolution] = downloadResolutionModel
                    }
                }
            }
            // Resumes with an empty map when no record for this fid has a readable file.
            continuation.resume(map) { _, _, _ -> }
        }
    }
}
