/*
 * Wraps an optional LaunchMode; equality and hash depend on mode alone, with a null mode hashing
 * to 0.
 */
package app.chat.core

import com.alrivik.chat.qk_export.LaunchMode

data class Launch(
    val mode: LaunchMode? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Launch) return false

        if (mode != other.mode) return false

        return true
    }

    override fun hashCode(): Int {
        return mode?.hashCode() ?: 0
    }
}
