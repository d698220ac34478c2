/*
 * Result of ChatResourceManager.fetch: success true with the Resource, or the default of false and
 * null for any failure. It compares by value on both fields.
 */
package com.alrivik.chat.config.download

import com.alrivik.chat.config.Resource

/**
 *@Package com.alrivik.chat.config.download
 *@Description 加载结果
 */
class LoadResult(
    val success: Boolean = false,
    val res: Resource? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadResult) return false

        if (success != other.success) return false
        if (res != other.res) return false

        return true
    }

    /**
     * Hashes with the multiply-by-31 pattern, a null res counting as 0.
     */
    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + (res?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LoadResult(success=$success, res=$res)"
    }


}
