/*
 * Identifies one trace by its id, type and optional business and agent ids. Equality and hashing
 * cover all four fields, so two separately built contexts with the same values match in sets and
 * in lookups.
 */
package com.alrivik.chat.trace

class TraceContext(
    val traceId: String,
    val type: Type,
    val bizId: String? = null,
    val agentId: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TraceContext) return false
        if (traceId != other.traceId) return false
        if (type != other.type) return false
        if (bizId != other.bizId) return false
        if (agentId != other.agentId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = traceId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (bizId?.hashCode() ?: 0)
        result = 31 * result + (agentId?.hashCode() ?: 0)
        return result
    }

    /**
     * The ids are joined with colons, and a missing bizId or agentId prints as the word null.
     */
    override fun toString(): String = "$bizId:$agentId:$type:$traceId"
}
