/*
 * Raw document-upload limits that convert turns into UploadConfig.Document, with a freshly built
 * default instance filling any missing or unusable value.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep
import com.alrivik.chat.config.UploadConfig

@Keep
class Document {
    var enable: String? = null
    var max_file_size: Long? = null // 单个文档大小限制，单位：Byte
    var number_limits: Int? = null // 最多可上传文件数
    var allowed_file_extensions: List<String>? = null // 支持的文件扩展名
    /**
     * Only "true"/"1" and "false"/"0" set enable, so "yes" or null takes the default. A count or
     * size of null or 0 also falls back, so number_limits 0 gives DEFAULT_VALUE.maxCount. An empty
     * extension list is kept, because only null falls back.
     */
    fun convert(): UploadConfig.Document {
        val DEFAULT_VALUE = UploadConfig.Document()
        return UploadConfig.Document(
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
