package com.alrivik.feature.study.chat

import com.alrivik.chat.upload.serivce.UploadResult

/**
 * Outcome of one asset of a batch sent to the chat: the chat uploader's result (null when the
 * upload was skipped), the local file, whether the chat upload was used (false: resultUrl is the
 * image's existing url) and that url.
 */
class UploadItemResult(
    @JvmField val result: UploadResult?,
    @JvmField val filePath: String,
    @JvmField val useUrl: Boolean,
    @JvmField val resultUrl: String
)
