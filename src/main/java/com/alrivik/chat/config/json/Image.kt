/*
 * Raw image-upload limits mapped by convert into UploadConfig.Image, following the same fallback
 * rules as the document block.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep
import com.alrivik.chat.config.UploadConfig

@Keep
class Image {
    var enable: String? = null
    var max_file_size: Long? = null // 单个文档大小限制，单位：Byte
    var number_limits: Int? = null // 最多可上传文件数
    var allowed_file_extensions: List<String>? = null // 支持的文件扩展名
    /**
     * Unrecognized enable strings, and counts or sizes of null or 0, take the default instance's
     * value. A negative number_limits, such as -1, passes through unchanged.
     */
    fun convert(): UploadConfig.Image {
        val DEFAULT_VALUE = UploadConfig.Image()
        return UploadConfig.Image(
            enable = when (enable) {
                "true", "1" -> true
                "false", "0" -> false
                else -> DEFAULT_VALUE.enable
            },
            maxCount = if (number_limits == null || number_limits == 0) DEFAULT_VALUE.maxCount else number_limits!!,
            maxFileSize = if (max_file_size == null || max_file_size == 0L) DEFAULT_VALUE.maxFileSize
            else max_file_size!!,
            supportFormat = allowed_file_extensions ?: DEFAULT_VALUE.supportFormat
        )
    }
}
