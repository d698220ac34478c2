/*
 * Holds one split part's index, MD5, SHA-256 and size as read-only values; the getters renamed
 * with JvmName let the hand-written getX methods keep the plain JVM names without a clash.
 */
package com.alrivik.feature.searchpage.model.fileupload

class SplitPart(@get:JvmName("indexValue") val index: Int, md5: String, sha256: String, @get:JvmName("sizeValue") val size: Long) {
    @get:JvmName("md5Value") val md5: String = md5
    @get:JvmName("sha256Value") val sha256: String = sha256

    fun getMd5(): String {
        return md5
    }

    fun getIndex(): Int {
        return index
    }

    fun getSha256(): String {
        return sha256
    }

    fun getSize(): Long {
        return size
    }
}
