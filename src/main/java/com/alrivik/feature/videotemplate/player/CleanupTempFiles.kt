/*
 * Deletes each path that is non-blank and exists. It logs and skips any path whose deletion
 * throws, so one bad path does not stop the rest.
 */
package com.alrivik.feature.videotemplate.player

import java.io.File

/**
 * 清理导出过程中产生的临时文件。
 */
internal suspend fun AiVideoTemplatePlayer.cleanupTempFiles(vararg paths: String?) {
    for (path in paths) {
        try {
            if (!path.isNullOrBlank()) {
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(logTag, "删除临时文件出错: $path", e)
        }
    }
}
