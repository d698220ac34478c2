/*
 * Embeds metadata into the exported MP4 in three steps. VideoMetaWriter writes a copy to a sibling
 * temp path, that copy is copied over the export, and the temp file is deleted. The metadata is
 * stored in the player's extraMetaData field, so it stays set after this call. Any failure other
 * than cancellation deletes the temp file and then the export itself. It also reports failure code
 * 1000019 with the elapsed time and returns false.
 */
package com.alrivik.feature.videotemplate.player

import com.alrivik.feature.videotemplate.controller.AiVideoTemPreviewViewModel
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import app.trace5.RenvaVanTraceHelper
import app.trace5.AivEditExportLogTask

// 写 MP4 metadata：先写到临时文件，再覆盖回导出文件
internal suspend fun AiVideoTemplatePlayer.addMetaDataWithMP4(): Boolean {
    val startTime = System.currentTimeMillis()
    return try {
        val videoPath = exportOutputPath ?: error("exportTempPath为空")
        // For example, "/x/out.mp4" becomes "/x/out.mp4.meta.mp4". The catch rebuilds the same
        // name to remove it.
        val temptPath = videoPath + ".meta.mp4" // 临时转存路径
        // metadata：优先取已有的，否则 await 预加载结果
        val vm = dataSource as? AiVideoTemPreviewViewModel
        // Takes the first element of the preload result, while the image path takes the second.
        extraMetaData = vm?.metadata ?: vm?.preLoadJob?.await()?.first
        if (extraMetaData.isNullOrEmpty()) error("metadata 为空")
        // 写入 MP4 元数据
        if (!VideoMetaWriter.writeMetadata(videoPath, temptPath, extraMetaData!!)) error("FFmpeg 执行失败")
        // If the copy throws, the catch deletes both the export and the temp file.
        File(temptPath).copyTo(File(videoPath), overwrite = true)
        // 删除临时转存文件
        File(temptPath).delete()
        val endTime = System.currentTimeMillis()
        RenvaVanTraceHelper.trackPagExportMeta(endTime - startTime, 0, true, getTraceMap())
        true
    } catch (e: Exception) {
        // Rethrown before any cleanup, so on cancellation the temp and export files are left in
        // place.
        if (e is CancellationException) throw e
        // The path is rebuilt from exportOutputPath, so when that is null neither file is deleted.
        exportOutputPath?.let { File(it + ".meta.mp4").takeIf { f -> f.exists() }?.delete() }
        val endTime = System.currentTimeMillis()
        RenvaVanTraceHelper.trackPagExportMeta(endTime - startTime, 1000019, false, getTraceMap())
        ThreadManager.execute(
            AivEditExportLogTask(
                dataSource?.from,
                dataSource?.templateId,
                1000019,
                "addMetaDataWithMP4 失败: ${e.message}"
            )
        )
        // 失败时删除导出文件
        exportOutputPath?.let { File(it).takeIf { f -> f.exists() }?.delete() }
        false
    }
}
