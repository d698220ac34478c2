/*
 * Grabs the nearest sync frame at or after time zero from a video file and saves it as a
 * quality-100 JPEG, returning false rather than throwing on any Exception.
 */
package com.alrivik.feature.videotemplate.player

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import app.logging2.AppLogger
import java.io.FileOutputStream

object VideoFrameExtractor {

    /**
     * 提取视频开头的帧并保存为 JPEG 图片
     *
     * @param videoPath 视频文件路径
     * @param outputPath 输出图片文件路径
     * @return 是否成功
     */
    fun extractFrame(
        videoPath: String,
        outputPath: String
    ): Boolean {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)

            // 获取 0 微秒处之后最近的同步帧
            val bitmap = retriever.getFrameAtTime(
                0,
                MediaMetadataRetriever.OPTION_NEXT_SYNC
            ) ?: return false

            FileOutputStream(outputPath).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                // Recycled right after compress writes it, while the stream is still open.
                bitmap.recycle()
            }
            true
        } catch (e: Exception) {
            AppLogger.error("VideoFrameExtractor", "抽帧出错：$e")
            false
        } finally {
            // Runs on every exit path, including the early return when getFrameAtTime yields null.
            retriever.release()
        }
    }
}
