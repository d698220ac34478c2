/*
 * Writes a metadata string into an image's EXIF UserComment tag, then reports the elapsed time and
 * success. The string comes from the preview view model, and the code waits on its preload job if
 * needed. The error() calls for empty metadata or a failed write throw into the single catch, as
 * does any other non-cancellation exception. That catch reports failure code 1000019, queues a log
 * task on ThreadManager and returns false.
 */
package com.alrivik.feature.videotemplate.player

import androidx.exifinterface.media.ExifInterface
import com.alrivik.feature.videotemplate.controller.AiVideoTemPreviewViewModel
import com.ucweb.common.util.thread.ThreadManager
import kotlin.coroutines.cancellation.CancellationException
import app.trace5.RenvaVanTraceHelper
import app.trace5.AivEditExportLogTask

/**
 * 写 metadata 到图片的 EXIF UserComment。
 */
internal suspend fun AiVideoTemplatePlayer.addMetaDataWithImage(imagePath: String): Boolean {
    val startTime = System.currentTimeMillis()
    return try {
        // If dataSource is not that view model, vm is null, so metadata is null and the empty
        // check below throws.
        val vm = dataSource as? AiVideoTemPreviewViewModel
        // 优先取 metadataKey；为空时再 await 预加载结果
        val metadata = vm?.metadataKey ?: vm?.preLoadJob?.await()?.second
        if (metadata.isNullOrEmpty()) error("image metadata 为空")
        // 写 EXIF
        val success = runCatching {
            ExifInterface(imagePath).apply {
                setAttribute(ExifInterface.TAG_USER_COMMENT, metadata)
                saveAttributes()
            }
            true
        }.getOrElse {
            false
        }
        if (!success) error("写入 EXIF 失败")
        val endTime = System.currentTimeMillis()
        RenvaVanTraceHelper.trackPagExportMeta(endTime - startTime, 0, true, getTraceMap())
        true
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as a failed
        // export.
        if (e is CancellationException) throw e
        // Unlike the MP4 path, failure here is reported with a duration of 0.
        RenvaVanTraceHelper.trackPagExportMeta(0L, 1000019, false, getTraceMap())
        ThreadManager.execute(
            AivEditExportLogTask(
                dataSource?.from,
                dataSource?.templateId,
                1000019,
                "addMetaDataWithImage 失败: ${e.message}"
            )
        )
        android.util.Log.e(logTag, "addMetaDataWithImage error", e)
        false
    }
}
