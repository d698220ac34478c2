package com.alrivik.chat.config

/**
 * Only lastModifyTime, agentType and from can be reassigned after construction.
 */
data class AgentMeta(
    val agentId: String,
    val agentName: String,
    val agentVersion: String,
    val agentDescription: String,

    var lastModifyTime: Long,
    var agentType: List<String>,
    var from: String,
) {

    /** The agent's tags, which are its agent types. */
    fun getTags(): List<String> = agentType
}
