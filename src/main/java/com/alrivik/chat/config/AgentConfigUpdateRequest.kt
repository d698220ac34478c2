package com.alrivik.chat.config

/**
 * 更新Agent配置请求参数
 */
data class AgentConfigUpdateRequest(
    val agent_config: String? = null,
    val biz_data: String? = null,
    val forceUpdate: Boolean = false
)
