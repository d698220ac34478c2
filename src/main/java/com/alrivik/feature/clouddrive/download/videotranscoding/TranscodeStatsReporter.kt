/*
 * Builds one "transcode" end event from a download record and sends it through
 * CloudDriveStats.reportStat under the "clouddrive_perf_counting" key. Most fields are copied
 * straight from the record, and a missing resolution, before or after, is sent as an empty string.
 */
package com.alrivik.feature.clouddrive.download.videotranscoding

import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveStats
import app.filebrowser.FileExtUtil
import java.util.HashMap

class TranscodeStatsReporter {
    companion object {
        fun reportTranscodeResult(
            record: FileDownloadRecord,
            result: CloudDriveStats.PerformanceStats.ResultCode,
            transcoded: Boolean
        ) {
            val statsMap: MutableMap<String, String?> = HashMap()
            val fileExt = FileExtUtil.getFileExt(record.fileName)
            val fileSize = record.totalSize
            statsMap["ev_ac"] = "transcode"
            statsMap["record_id"] = record.recordId
            statsMap["action"] = "end"
            statsMap["download_lib"] = record.dlRefLib
            statsMap["content_type"] = record.contentType
            statsMap["file_ext"] = fileExt
            statsMap["total_size"] = fileSize.toString()
            statsMap["file_md5"] = record.md5
            statsMap["fid"] = record.fid
            statsMap["file_source"] = record.fileSource
            statsMap["transcoded_status"] = if (transcoded) "1" else "0"
            statsMap["resolution_before"] = record.originResolution ?: ""
            statsMap["resolution_after"] = record.resolution ?: ""
            // FAIL maps to "0". Any other result maps to "2" when transcoded is true and "1" when
            // it is false. For example, the query task sends SUCC with false, which gives "1".
            statsMap["result_code"] = if (result == CloudDriveStats.PerformanceStats.ResultCode.FAIL) "0" else if (transcoded) ("2") else ("1")
            statsMap["video_format"] = record.videoFormat
            statsMap["session_type"] = CloudDriveStats.PerformanceStats.getDownloadSessionType(record)
            CloudDriveStats.reportStat("clouddrive_perf_counting", null, statsMap)
        }
    }
}
