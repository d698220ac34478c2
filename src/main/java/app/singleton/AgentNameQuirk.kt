/*
 * Builds a semicolon-joined tag string for an agent, preferring the tags in its config and falling
 * back to defaults chosen by business id.
 */
package app.singleton

import com.alrivik.chat.config.AgentConfig
import com.alrivik.chat.config.BizId

object AgentNameQuirk : ChatQuirk {
    private val agentTagsMap = mapOf(
        BizId("ai_bazi", "quark_bazi") to listOf("命理"),
        BizId("ai_chat", "uvlckfargcmaqryx") to listOf("命理"),
        BizId("ai_chat", "cpdzpnmvj67ir1wz") to listOf("命理"),
        BizId("ai_chat", "coo2cttn80aoy7hx") to listOf("命理"),
        BizId("ai_chat", "48i0kvgdcajlttrl") to listOf("命理"),
    )

    fun getAgentTags(agentConfig: AgentConfig): String? {
        // Tags ["a","b"] give "a;b". When there is no default either, the method returns an empty
        // string, not null.
        var tags = if (agentConfig.getTagInfo().getTags().isNotEmpty()) {
            agentConfig.getTagInfo().getTags().joinToString(";")
        } else {
            ""
        }
        // 配置中没有tags时，按业务id取默认tags
        if (tags.isNullOrEmpty()) {
            // The ai_novel check matches on bizKey alone and runs before the map lookup, which
            // needs a full BizId match.
            val defaultTags = if (agentConfig.getBizId()?.bizKey == "ai_novel") {
                listOf("娱乐角色单聊")
            } else {
                agentConfig.getBizId()?.let { agentTagsMap[it] }
            }
            if (defaultTags != null) {
                tags = defaultTags.joinToString(";")
            }
        }
        return tags
    }
}
