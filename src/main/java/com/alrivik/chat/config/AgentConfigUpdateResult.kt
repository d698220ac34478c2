package com.alrivik.chat.config

/**
 * Agent配置更新结果
 * @property success 更新是否成功
 * @property message 更新结果信息
 *
 */
data class AgentConfigUpdateResult(
    val success: Boolean = false,
    val message: String = "",
    val support: Boolean = true // 是否支持远程配置
)
