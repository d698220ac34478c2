package com.alrivik.chat.config

/**
 * 配置加载结果
 */
data class ConfigResult(val success: Boolean, val config: AgentConfig? = null, val configFrom: ConfigFrom = ConfigFrom.CACHE)
