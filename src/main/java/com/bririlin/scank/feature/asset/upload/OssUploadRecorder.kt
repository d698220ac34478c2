/*
 * Keeps an in-memory map from cache id to URL, shared through one instance that LAZY_HOLDER
 * creates on first access through the companion's instance property.
 */
package com.bririlin.scank.feature.asset.upload

class OssUploadRecorder private constructor() {
    private val mRecords = mutableMapOf<String, String?>()
    fun getUrl(cacheId: String): String? {
        return mRecords[cacheId]
    }

    /**
     * A null url is stored as an entry, so getUrl returns null both for that id and for ids never
     * recorded.
     */
    fun record(cacheId: String, url: String?) {
        try {
            mRecords[cacheId] = url
        } catch (e: Exception) {
            e.message
        }
    }

    object LAZY_HOLDER {
        internal val instance = OssUploadRecorder()
    }

    companion object {
        val instance: OssUploadRecorder
            get() = LAZY_HOLDER.instance
    }
}
