/*
 * Identity key for an asset item that compares by localFid when it is non-empty, and otherwise by
 * fid.
 */
package com.bririlin.scank.feature.assetedit

/**
 *  独立ID索引，优先级 localFid > fid
 */
data class ItemId(
    val localFid: String?,
    val fid: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemId) return false
        // ItemId("a","x") equals ItemId("a","y"). When both fields are empty, only the same
        // instance is equal.
        if (!localFid.isNullOrEmpty()) return this.localFid == other.localFid
        if (!this.fid.isNullOrEmpty()) return this.fid == other.fid
        return false
    }

    override fun hashCode(): Int {
        var result = 17
        if (!localFid.isNullOrEmpty()) {
            // The hash uses the same field that equals compares.
            result = result * 31 + localFid.hashCode()
        } else if (!fid.isNullOrEmpty()) {
            result = result * 31 + fid.hashCode()
        }
        return result
    }
}
