/*
 * Builds a local playlist of downloaded videos around the one being played. fetch finds the
 * current download record through the download service binder and adds one page of downloaded
 * records before or after it. It keeps the videos that have a readable file on disk and turns each
 * into a file model plus play info. localFileName supplies the on-disk name that both the
 * readability check and the play path use.
 */
package com.alrivik.base.kmp

import android.text.TextUtils
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveApi
import com.bririlin.kmp.kmp_clouddrive.api.LocalPlayList
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.filemanager.FileQueryProxy
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector
import com.alrivik.feature.video.anthology.VideoAnthologyHelper
import com.alrivik.files.db.FileEnum
import file.detect.FileTypeUtil2
import java.io.File
import java.util.regex.Pattern

class DownloadClientServiceImpl : CloudDriveApi {

    override suspend fun fetch(map: Map<String, String>): Result<LocalPlayList> {
        val binder = DownloadServiceConnector.getInstance().getBinderBlocking()
        // Anything other than exactly "before", including a missing key, pages forward.
        val direction = map["direction"] ?: "after"
        val before = TextUtils.equals(direction, "before")
        val userId = CloudDriveHelper.getAccountToken()
        val fid = map["cur_fid"]
        val curFileName = map["cur_file_name"]
        // A missing or non-numeric size falls back to the helper's page count.
        val loadPageSize =
            map["size"]?.toIntOrNull() ?: VideoAnthologyHelper.getLoadPagePerCount()

        val queryCurrentRecords = binder.queryRecordsByKeys(userId, listOf(fid), "", -1)
        val curFileLocalPath =
            binder.queryRecordsByKeys(userId, listOf(curFileName), "", -1)
        // Only records found by fid whose file name also appears among the records found by
        // current file name survive, so the current record must match both keys; both lookups are
        // asserted non-null.
        val curFileRecords = queryCurrentRecords!!.filter { curPlay ->
            curFileLocalPath!!.any { curLocal -> curPlay.fileName == curLocal.fileName }
        }
        val recordId = curFileRecords.firstOrNull()?.recordId
        val curFileDownloadRecord = curFileRecords.firstOrNull()
        // The first surviving record is the anchor; with none, fetch fails with code 1001.
        if (curFileDownloadRecord == null || recordId == null) {
            return Result.failure(ResultException(1001, "record not found"))
        }
        val records = mutableListOf<FileDownloadRecord>()
        records.add(curFileDownloadRecord)

        val totalCount = binder.getDownloadedSize(userId, FileDownloadRecord.State.Downloaded.code())
        // The page is anchored at recordId and holds up to loadPageSize downloaded records; the
        // last argument is true only when paging forward.
        val filteredRecords = binder.queryFilteredRecords(
            userId, FileDownloadRecord.State.Downloaded.code(), recordId,
            loadPageSize, true, !before
        )
        if (before) {
            // The before page is reversed and placed ahead of the anchor, so a page [x, y] yields
            // [y, x, current]; a forward page is appended after it.
            records.addAll(0, filteredRecords!!.reversed())
        } else {
            records.addAll(filteredRecords!!)
        }

        if (records.isEmpty()) {
            return Result.failure(ResultException(1002, "record not found"))
        }
        // 只保留本地可读的视频文件，当前播放的记录始终保留
        val playItems = mutableListOf<FileDownloadRecord>()
        for (record in records) {
            val fType = FileTypeUtil2.getTypeByName(record.fileName)
            var isVideo = fType == FileEnum.FileType.video
            // When the name gives no known type, the MIME type decides: an empty one drops the
            // record, otherwise the whole string must match, so "video/mp4" counts and
            // "audio/mpeg" does not.
            if (fType == FileEnum.FileType.unknow) {
                val mime = record.contentType!!
                if (mime.isEmpty()) continue
                val matcher = VIDEO_MIME_PATTERN.matcher(mime)
                isVideo = matcher.matches()
            }
            if (!isVideo) continue
            val filePath = record.filePath
            // m3u8 downloads are checked under the same file name that the play info points at.
            val videoFile = File(filePath, localFileName(record))
            var hasCacheFile = videoFile.exists() && videoFile.isFile && videoFile.canRead()
            // The current record is kept without a readable file, but only if it passed the video
            // test above; others need an existing, regular, readable file.
            if (hasCacheFile || record.id == curFileDownloadRecord.id)
                playItems.add(record)
        }
        return Result.success(
            LocalPlayList(
                totalCount.takeIf { it > 0 }?.toInt() ?: playItems.size,
                playItems.map {
                    PlayItem(
                        FileModel(fid = it.fid, fileName = it.fileName, thumbnail = it.thumbnail, fileType = 1, category = 1,
                            status = 1, size = it.totalSize, updatedAt = it.finishTime, fileSource = "DOWNLOAD"),
                        buildPlayInfoFromFileDownloadRecord(it)
                    )
                }
            )
        )
    }

    companion object {
        private val VIDEO_MIME_PATTERN: Pattern = Pattern.compile(
            "(video/|application/vnd\\.rn-realmedia).*"
        )

        // m3u8 视频：优先使用转换后的真实文件名，否则把扩展名换成 .m3u8
        private fun localFileName(record: FileDownloadRecord): String {
            var fileName = record.fileName
            if (record.videoFormat == "m3u8") {
                if (record.isVideoHasBeenConvert && record.fileNameInReal.isNotEmpty()) {
                    fileName = record.fileNameInReal
                } else {
                    // Only a dot after the first character marks an extension: "clip.mp4" becomes
                    // "clip.m3u8", while ".clip" becomes ".clip.m3u8".
                    val dotIndex = fileName.lastIndexOf('.')
                    if (dotIndex > 0) {
                        fileName = fileName.substring(0, dotIndex)
                    }
                    fileName = "$fileName.m3u8"
                }
            }
            return fileName
        }

        /**
         * Builds play info with one resolution entry pointing at the local file path. A null or
         * empty stored resolution becomes "local", which is replaced by a label from the record's
         * width and height when both parse above zero, otherwise from the file's own dimensions.
         */
        suspend fun buildPlayInfoFromFileDownloadRecord(record: FileDownloadRecord): PlayInfo {
            var filePath = record.filePath
            val fullFilePath = filePath + File.separator + localFileName(record)
            var curVideoResolution = record.resolution
            if (curVideoResolution.isNullOrEmpty()) {
                curVideoResolution = "local"
            }
            if (curVideoResolution == "local") {
                val w = Tools.parseInt(record.videoWidth)
                val h = Tools.parseInt(record.videoHeight)
                if (w > 0 && h > 0) {
                    curVideoResolution = ResolutionUtil.resolutionLabel(w, h)
                } else {
                    val fileInfo = FileQueryProxy.getFileInfo(fullFilePath)
                    val fileWidth = Tools.parseInt(fileInfo["width"])
                    val fileHeight = Tools.parseInt(fileInfo["height"])
                    curVideoResolution = ResolutionUtil.resolutionLabel(fileWidth, fileHeight)
                }
            }

            // This tests the stored resolution, not the derived label, so localFileDir is set only
            // when the record had no resolution.
            val hasNoTransCode = record.resolution.isNullOrEmpty()

            return PlayInfo(
                curVideoResolution, curVideoResolution, listOf(
                    Resolution(
                        name = curVideoResolution,
                        videoInfo = VideoInfo(
                            localFilePath = fullFilePath
                        )
                    )
                ),
                localFileDir = if (hasNoTransCode) filePath else null,
            )
        }
    }

}
