/*
 * Writes container-level metadata by remuxing a video with FFmpeg: it builds an ffmpeg argument
 * list with one -metadata pair per map entry, stream copy and use_metadata_tags, runs it through
 * FFmpeg.executeCommand with the app context, and maps exit code 0 to true.
 */
package com.alrivik.feature.videotemplate.player

import app.context2.AppContextHolder
import app.logging2.AppLogger
import com.MelvaLor.Apollo.FFmpeg
import java.io.File

object VideoMetaWriter {

    /**
     * 将元数据写入视频文件的元数据中
     * @param inputPath  输入文件路径
     * @param outputPath 输出文件路径
     * @param metadata   要写入的元数据键值对
     * @return 是否成功
     */
    fun writeMetadata(
        inputPath: String,
        outputPath: String,
        metadata: Map<String, Any?>?
    ): Boolean {
        val inputFile = File(inputPath)
        // A missing input or a directory throws IllegalArgumentException rather than returning
        // false.
        require(inputFile.exists() && inputFile.isFile) { "输入文件不存在: $inputPath" }
        val ffmpegCommand = mutableListOf<String>().apply {
            add("ffmpeg")
            add("-i")
            add(inputFile.absolutePath)
            // 写入容器级（全局）元数据
            if (metadata != null) {
                for ((key, value) in metadata) {
                    add("-metadata")
                    // 值统一转成字符串写入，null 写为空串
                    add("$key=${value?.toString().orEmpty()}")
                }
            }

            // 不重新编码音视频，只重新封装
            add("-c")
            add("copy")

            // mp4 / mov 容器允许写入自定义元数据键
            add("-movflags")
            add("use_metadata_tags")

            add("-y") // 覆盖输出
            add(outputPath)
        }

        AppLogger.info("AiVideoTemplateMetaWriter", "执行命令: ${ffmpegCommand.joinToString(" ")}")
        val result = FFmpeg.executeCommand(
            AppContextHolder.getContext(),
            ffmpegCommand.toTypedArray(),
            arrayOf("ka_new_process", "0")
        )
        // Only exit code 0 counts as success; any other code is logged and returns false.
        return if (result == 0) {
            AppLogger.info("AiVideoTemplateMetaWriter", "✅ 视频元数据已成功写入: $outputPath")
            true
        } else {
            AppLogger.error("AiVideoTemplateMetaWriter", "❌ 视频元数据写入失败，退出码: $result")
            false
        }
    }

}
