/*
 * Carries the outcome of one DownloadTask2 back from the downloader delegate: a success flag, the
 * saved path and unzip path, or an error code and message. It compares by value over all six
 * fields, so two results match only if every field does, the task included.
 */
package com.alrivik.chat.config.download

class DownloadResult(
    val task: DownloadTask2,
    val success: Boolean,
    val path: String? = null,
    val unzipPath: String? = null,
    val errorCode: String? = null,
    val errorMsg: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadResult) return false

        if (task != other.task) return false
        if (success != other.success) return false
        if (path != other.path) return false
        if (unzipPath != other.unzipPath) return false
        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false

        return true
    }

    /**
     * Uses the usual multiply-by-31 hash over the same fields that equals compares, with null
     * counted as 0, so equal results always hash alike.
     */
    override fun hashCode(): Int {
        var result = task.hashCode()
        result = 31 * result + success.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (unzipPath?.hashCode() ?: 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChatDownloadResult(task=$task, success=$success, path=$path, unzipPath=$unzipPath, errorCode=$errorCode, errorMsg=$errorMsg)"
    }
}
