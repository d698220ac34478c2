/*
 * Carries per-step tracing state: an optional span holder and span id, a mutable success flag, a
 * string map and a statExclude list.
 */
package com.alrivik.chat.trace

import com.alrivik.chat.trace.TraceSpanHelper.SpanHolder as TraceSpanHolder

class TraceInfo(
    val span: TraceSpanHolder? = null,
    val spanId: String? = null,
    var success: Boolean = true,
    val map: MutableMap<String, String> = mutableMapOf(),
    val statExclude: MutableList<String> = mutableListOf()
) {
    /**
     * The map and list are compared by content. Mutating either after the object is put in a
     * hashed collection changes its hash, and lookups then miss it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TraceInfo) return false

        if (span != other.span) return false
        if (spanId != other.spanId) return false
        if (success != other.success) return false
        if (map != other.map) return false
        if (statExclude != other.statExclude) return false

        return true
    }

    override fun hashCode(): Int {
        var result = span?.hashCode() ?: 0
        result = 31 * result + (spanId?.hashCode() ?: 0)
        result = 31 * result + success.hashCode()
        result = 31 * result + map.hashCode()
        result = 31 * result + statExclude.hashCode()
        return result
    }

    override fun toString(): String {
        return "TraceInfo(span=$span, spanId=$spanId, success=$success, map=$map, statExclude=$statExclude)"
    }
}
