/*
 * Per-business flags whose defaults describe a non-main agent with no CMS code.
 */
package com.alrivik.chat.config

data class AgentConstantConfig(
    val isMainAgent: Boolean = false,
    val instructionScene: String? = null,
    val withHardcodeSource: Boolean = false,
    val cmsResCode: String? = null,
)
