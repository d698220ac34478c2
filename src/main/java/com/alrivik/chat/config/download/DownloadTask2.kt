/*
 * Describes one download: the ResInfo it serves, source URL, target directory, file name, an id,
 * and request headers. Equality and hashing cover the five constructor properties but not headers,
 * so tasks that differ only in headers compare equal.
 */
package com.alrivik.chat.config.download

import com.alrivik.chat.config.ResInfo

class DownloadTask2(
    val restInfo: ResInfo,
    val url: String,
    val directory: String,
    val fileName: String,
    var id: Int?
) {
    /**
     * Mutable and filled after construction; ChatResourceManager adds biz_id, agent_id and type
     * here.
     */
    val headers = mutableMapOf<String, String>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadTask2) return false

        if (restInfo != other.restInfo) return false
        if (url != other.url) return false
        if (directory != other.directory) return false
        if (fileName != other.fileName) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = restInfo.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + directory.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChatDownloadTask(restInfo=$restInfo, url=$url, directory=$directory, fileName=$fileName, id=$id)"
    }


}
