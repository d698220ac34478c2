package com.alrivik.chat.upload.serivce

/**
 * canRetry tells whether an error may be retried; only UPLOAD_ERROR allows it.
 */
enum class UploadErrorCode(val code: Int, val canRetry: Boolean) {
    REVIEW_FAIL(-1, false), //审核失败 不能重试
    UPLOAD_ERROR(-2, true), //上传失败 可以重试
    FILE_TOO_LARGE(-3, false), //文件过大
    FILE_FORMAT_ERROR(-4, false) //文件格式错误
}
