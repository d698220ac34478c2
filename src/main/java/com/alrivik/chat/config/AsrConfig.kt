/*
 * Holds speech recognition settings, enabled by default with a null business id, and compares and
 * hashes by both fields so equal configs behave alike in sets and maps.
 */
package com.alrivik.chat.config

class AsrConfig(
    val enable:Boolean = true,
    /** 语音识别的业务ID */
    val asrBizId:String? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        if (other !is AsrConfig) return false
        return when {
            enable!=other.enable -> false
            asrBizId!=other.asrBizId -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // Starts from the same 1231 and 1237 values as Java's Boolean.hashCode, then folds in the
        // id with multiplier 31; a null id adds 0.
        var result = if (enable) 1231 else 1237
        result = 31*result+(asrBizId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "ASRConfig(enable=$enable, asrBizId=$asrBizId)"
}
