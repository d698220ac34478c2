/*
 * Holds update payload strings; toUpdateConfig passes agent_config, biz_data and forceUpdate on to
 * AgentConfigUpdateRequest, leaving user_data out.
 */
package com.alrivik.chat.config

data class UpdateRequest(
    val forceUpdate: Boolean = false,
    var agent_config: String? = null,
    var biz_data: String? = null,
    var user_data: String? = null,
) {

    fun toUpdateConfig() = AgentConfigUpdateRequest(agent_config, biz_data, forceUpdate)

    /** Same as [agent_config]. */
    val agentConfig: String? get() = agent_config

    /** Same as [user_data]. */
    val userData: String? get() = user_data
}
