/*
 * Options for an agent config load: whether to check or force the remote source, a tag, and a
 * free-form params map.
 */
package com.alrivik.chat.config

/**
 * Agent配置请求参数
 */
data class AgentConfigRequest(
    val checkRemote: Boolean = false,
    val forceRemote: Boolean = false,
    val tag: String? = "unknown"
) {
    val params: MutableMap<String, Any?> = mutableMapOf()

    /** Same as [checkRemote]. */
    val isCheckRemote: Boolean
        get() = checkRemote
}
