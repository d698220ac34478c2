/*
 * Holds a request outcome: a success flag, an optional code and message, and data that defaults to
 * an empty string.
 */
package com.alrivik.chat.config.agentplaza

data class AgentPlazaResult(
    val requestSuccess: Boolean,
    val code: String? = null,
    val message: String? = null,
    val data: String = "",
)
