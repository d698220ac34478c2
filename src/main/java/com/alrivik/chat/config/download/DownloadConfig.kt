/*
 * Holds one download option, syncLocal, which defaults to true. Equality and hashing depend on
 * that flag alone, and toString labels the object LoadConfig.
 */
package com.alrivik.chat.config.download

/**
 *@Package com.alrivik.chat.config.download
 *@Description 下载配置
 */
class DownloadConfig(
    /**
     * 是否把资源放入本地文件
     */
    val syncLocal: Boolean = true
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadConfig) return false

        return syncLocal == other.syncLocal
    }

    override fun hashCode(): Int {
        return syncLocal.hashCode()
    }

    override fun toString(): String {
        return "LoadConfig(syncLocal=$syncLocal)"
    }
}
