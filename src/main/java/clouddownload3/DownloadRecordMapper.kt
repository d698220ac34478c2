/*
 * Converts between download JSON and FileDownloadRecord objects in both directions. createRecord
 * edits the incoming JSON in place (joined directory path, truncated file name, default livp and
 * file_info fields, record_id removed), then builds a record that carries that JSON as metaInfo.
 * toJson reads the record and its metaInfo into a fresh JSON, reporting suspended records, and
 * failed records with one specific fail code, as paused with a pause code. stateCodesFor maps a
 * numeric group id to the record state codes in that group.
 */
package clouddownload3

import android.text.TextUtils
import cms.PelreTo
import codec3.Md5Util
import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager
import com.alrivik.feature.clouddrive.download.DownloadSpeedTracker
import app.zennobex.ZennoBexConfig
import org.json.JSONException
import org.json.JSONObject
import app.video.VideoUtil
import java.io.File

object DownloadRecordMapper {

    // Java callers reach the object as DownloadRecordMapper.instance.
    @JvmField
    val instance: DownloadRecordMapper = this
    @JvmStatic
    @Throws(JSONException::class)
    fun createRecord(
        json: JSONObject,
        downloadDirPath: String,
        downloadSource: String
    ): FileDownloadRecord {
        // Appends parent_dir to the base path, adding a separator only when parent_dir lacks a
        // leading one; e.g. base /sdcard/dl with parent docs or /docs both give /sdcard/dl/docs.
        val combinedDir = StringBuilder().run {
            append(downloadDirPath)
            val parentDir = json.optString("parent_dir")
            if (!TextUtils.isEmpty(parentDir)) {
                if (!parentDir.startsWith(File.separator)) append(File.separator)
                append(parentDir)
            }
            toString()
        }
        // The caller's JSON is changed in place; file_path here holds only the directory.
        json.put("file_path", combinedDir)

        // 文件夹名不做截断
        val fileName = json.getString("file_name").let {
            // A missing is_group counts as false, so the name is truncated.
            if (!json.optBoolean("is_group")) {
                CloudDriveUtils.truncateFileName(it)
            } else {
                it
            }
        }
        json.put("file_name", fileName)
        
        // 兼容livp
        val isLivp = json.optBoolean("is_livp")
        // Writing the opt values back makes is_livp and livp_offset always present, defaulting to
        // false and 0.
        json.put("is_livp", isLivp)
        val livpOffset = json.optInt("livp_offset")
        json.put("livp_offset", livpOffset)

        // Guarantees file_info is an object, empty if absent.
        json.put("file_info", json.optJSONObject("file_info") ?: JSONObject())

        // Removed so the id is not kept in metaInfo; it is copied to the record only when it
        // exists and its string form is non-empty.
        val recordId = json.remove("record_id")

        // 生成下载项
        val downloadRecord = FileDownloadRecord()
        // The http tag is chosen unless both the remote switch (default true) and the config
        // service's support flag hold.
        val dlTecEnable = PelreTo.getBoolean("cloud_driver_apollo_dwn_enable", true)
        if (dlTecEnable && ServiceLocator.get(ZennoBexConfig::class.java).isSupport) {
            downloadRecord.dlRefLib = "apollo"
        } else {
            downloadRecord.dlRefLib = "http"
        }
        downloadRecord.fileSize = json.optLong("total_size")
        downloadRecord.resolution = json.optString("resolution")
        downloadRecord.videoTransStatus = json.optString("video_trans_status")
        downloadRecord.originResolution = json.optString("video_max_resolution")
        if (null != recordId && (!TextUtils.isEmpty(recordId.toString()))) {
            downloadRecord.recordId = recordId.toString()
        }
        downloadRecord.metaInfo = json
        // Playback while downloading needs both the global feature option and the non-http library
        // tag.
        val enableVideoDownloadingPlay = VideoUtil.isGlobalOptionEnabled("ro.global.feature.play_when_download_convert") &&
                TextUtils.equals("apollo", downloadRecord.dlRefLib)
        downloadRecord.isEnableVideoDownloadingPlay = enableVideoDownloadingPlay
        if ("".isNotEmpty()) {
            val token = ""
            downloadRecord.token = token
        }
        // An empty source leaves the record's default; only the im source copies store_msg_id as
        // messageId.
        if (downloadSource.isNotEmpty()) {
            downloadRecord.downloadSource = downloadSource
            if (downloadSource == "im") {
                downloadRecord.messageId = json.optString("store_msg_id")
            }
        }
        if ("".isNotEmpty()) {
            val zdType = ""
            downloadRecord.conversationType = zdType
        }
        return downloadRecord
    }

    /**
     * Group 0 lists queueing, suspended, downloading, paused, transforming and converting codes; 1
     * downloaded; 2 failed; any other id gives null.
     */
    fun stateCodesFor(bizStateId: Int): IntArray? {
        return when (bizStateId) {
            0 -> intArrayOf(
                FileDownloadRecord.State.Queueing.code(),
                FileDownloadRecord.State.Suspend.code(),
                FileDownloadRecord.State.Downloading.code(),
                FileDownloadRecord.State.Pause.code(),
                FileDownloadRecord.State.Transforming.code(),
                FileDownloadRecord.State.Converting.code(),
            )

            1 -> intArrayOf(FileDownloadRecord.State.Downloaded.code())
            2 -> intArrayOf(FileDownloadRecord.State.Fail.code())
            else -> null
        }
    }

    /**
     * Builds a new JSON on each call; a JSONException from any put stops filling and returns what
     * was put so far, without throwing.
     */
    fun toJson(record: FileDownloadRecord): JSONObject {
        val json = JSONObject()
        try {
            json.put("record_id", record.recordId)
            json.put("fid", record.metaInfo.optString("fid"))
            json.put("source", record.metaInfo.optString("source"))
            json.put("file_name", record.fileName)
            json.put("content_type", record.contentType)
            json.put("md5", record.md5)
            json.put("parent_dir", record.metaInfo.optString("parent_dir"))
            // m3u8 downloads use fileNameInReal for the on-disk path, so file_path can name a
            // different file than file_name.
            val path = if (record.videoFormat == "m3u8") {
                record.fileNameInReal
            } else {
                record.fileName
            }
            json.put("file_path", File(record.filePath, path).toString())
            json.put("total_size", record.totalSize)
            val createTime = record.createTime
            // Times are written only when positive, so a zero time leaves the key absent.
            if (createTime > 0L) {
                json.put("create_time", createTime)
            }
            val finishTime = record.finishTime
            if (finishTime > 0L) {
                json.put("finish_time", finishTime)
            }
            json.put("thumbnail", record.metaInfo.optString("thumbnail"))
            json.put("downloaded_size", record.downloadedSize)
            json.put("acc_range", record.metaInfo.optString("acc_range"))
            json.put("is_livp", record.metaInfo.optBoolean("is_livp"))
            json.put("livp_offset", record.metaInfo.optInt("livp_offset"))
            json.put("name_space", record.metaInfo.optString("name_space"))
            json.put("file_info", record.metaInfo.optJSONObject("file_info") ?: JSONObject())
            json.put("session_id", record.sessionId)
            if (!TextUtils.isEmpty(record.parentSessionId)) {
                json.put("p_session_id", record.parentSessionId)
            }
            json.put("is_group", record.isFolder)
            // Child counts are written only for folders.
            if (record.isFolder) {
                json.put("total_child_count", record.totalCount)
                json.put("complete_child_count", record.finishCount)
                json.put("failed_child_count", record.failedCount)
            }
            // Suspend is always reported as Pause; the network state only picks the pause code: 1
            // gives 3, 2 gives 2, 3 gives 4, anything else 0. A plain Pause gets code 1.
            var state = record.state
            var pauseCode = 0
            if (state == FileDownloadRecord.State.Pause) {
                pauseCode = 1
            } else if (state == FileDownloadRecord.State.Suspend) {
                // 挂起的任务按当前网络状态转为暂停
                val downloadState = CloudDriveDownloadManager.getInstance().networkState
                pauseCode = when (downloadState) {
                    1 -> {
                        state = FileDownloadRecord.State.Pause
                        3
                    }

                    2 -> {
                        state = FileDownloadRecord.State.Pause
                        2
                    }

                    3 -> {
                        state = FileDownloadRecord.State.Pause
                        4
                    }

                    else -> {
                        state = FileDownloadRecord.State.Pause
                        0
                    }
                }
            }
            // Tests the record's own state, so a Fail with code -10004 is reported as Pause with
            // pause code 3; the record itself keeps its real state.
            val record_state = record.state
            if (record_state == FileDownloadRecord.State.Fail) {
                if (record.failCode == -10004) {
                    state = FileDownloadRecord.State.Pause
                    pauseCode = 3
                }
            }
            json.put("state", state.code())
            json.put("scan_state", record.scanState.state) // 扫描状态
            json.put("file_scan_count", record.scanFilesCount) // 扫描文件的个数
            json.put("file_scan_enable", record.isFileScanEnable) // 该文件是否需要扫描
            json.put("pause_code", pauseCode)
            // Taken from metaInfo rather than record.failCode, defaulting to 0.
            json.put("fail_code", record.metaInfo.optInt("fail_code"))
            json.put("show_toast", record.showToastFlag)
            json.put("resolution", record.resolution)
            json.put("video_format", record.videoFormat)
            json.put("pwd_id", record.sharePwdId)
            json.put("download_lib", record.dlRefLib)
            json.put("download_url", record.url)

            // After a no-permission retry the hash covers file name plus record id, so the same
            // record id yields a different key.
            if (record.hasRetryByDlNoPermission()) {
                json.put("record_id_md5", Md5Util.stringMd5(record.fileName + record.recordId))
            } else {
                json.put("record_id_md5", Md5Util.stringMd5(record.recordId))
            }
            json.put("custom_cache_key", record.customCacheKey)
            // Downloader progress is reported only for m3u8.
            if (TextUtils.equals("m3u8", record.videoFormat)) {
                json.put("download_progress", record.progressByDownloader)
            }
            // speed is left out when the tracker has no entry for this session and record.
            val downloadSpeed: DownloadSpeedTracker.SpeedRecord? = DownloadSpeedTracker.getRecord(record.sessionId, record.recordId)
            if (null != downloadSpeed) {
                json.put("speed", downloadSpeed.speed)
            }
            // guest is written only together with biz_extra.
            if (null != record.bizExtra) {
                json.put("biz_extra", record.bizExtra)
                json.put("guest", record.isGuestDl)
            }
            json.put("video_width", record.videoWidth)
            json.put("video_height", record.videoHeight)
            json.put("video_rotate", record.videoRotate)
            json.put("is_enable_video_dl_playing", record.isEnableVideoDownloadingPlay)
            json.put("audio_note_type", record.audioNoteType)
        } catch (ignored: JSONException) {
        }
        return json
    }

}
