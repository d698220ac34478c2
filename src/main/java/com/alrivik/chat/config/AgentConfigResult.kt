/*
 * Holds a loaded agent config and the source it came from, plus a mutable label, detail, ready
 * flag and extras for callers to fill in.
 */
package com.alrivik.chat.config

/**
 * 配置加载结果
 */
class AgentConfigResult(val config: AgentConfig? = null, var from: ConfigFrom = ConfigFrom.CACHE) {

    var label: String? = null
    var detail: String? = null
    var ready: Boolean = false
    val extras = mutableMapOf<String, Any?>()
    /**
     * Equality and hash use only config and from, so two results differing only in label, detail,
     * ready or extras compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgentConfigResult) return false
        return config == other.config && from == other.from
    }

    override fun hashCode(): Int {
        var result = config.hashCode()
        result = 31 * result + from.hashCode()
        return result
    }

    override fun toString(): String {
        return "AgentConfigResult(config=$config, from=$from)"
    }

}
