/*
 * Builds a chat window's tracking map, layering fixed identity, business, agent and session keys
 * over the window's extras.
 */
package chat.params

import app.singleton.AgentNameQuirk
import app.singleton.ChatQuirks
import com.alrivik.chat.ChatWindowContext

/**
 * Shared parameter helpers for chat statistics/tracking.
 */

fun ChatWindowContext.buildTrackParams(
    existingParams: MutableMap<String, String>?
): Map<String, String> {
    // A supplied map is filled in place and returned; otherwise a new map is used.
    val stats = existingParams ?: mutableMapOf()
    // Extras go in first, so the fixed keys below overwrite any same-named extra.
    stats.putAll(extras)
    stats["page_uuid"] = identityHash.toString()
    stats["vqa_entry"] = vqaEntry.orEmpty()
    stats["biz_id"] = biz.bizKey
    stats["agent_id"] = biz.agentKey
    stats["chat_entry"] = getEntry()
    stats["entry"] = getEntry()
    stats["trace_id"] = sessionId
    stats["agent_name"] = agentConfig.agentInfo.agentName
    stats["agent_type"] = ChatQuirks
        .getQuirk(AgentNameQuirk::class.java)
        .getAgentTags(agentConfig).orEmpty()
    
    // A priority below 0 leaves play_itemid untouched.
    agentConfig.inputState.priority.takeIf { it >= 0 }?.let {
        stats["play_itemid"] = it.toString()
    }
    return stats
}
