/*
 * Root holder whose single field carries the agent metadata block.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class AgentConfigJSON {

    var agent_meta: AgentMetaJSON? = null
}
