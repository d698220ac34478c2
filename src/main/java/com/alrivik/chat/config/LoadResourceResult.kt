/*
 * Outcome of a resource load, with counts of succeeded and total items.
 */
package com.alrivik.chat.config

data class LoadResourceResult(val success: Boolean, var message: String? = null, val config: AgentConfig? = null, var successCount: Int = 0, var totalCount: Int = 0)
