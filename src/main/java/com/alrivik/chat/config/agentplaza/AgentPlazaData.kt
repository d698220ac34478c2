/*
 * Holds agent config, business data and user data as raw strings.
 */
package com.alrivik.chat.config.agentplaza

import androidx.annotation.Keep

@Keep
class AgentPlazaData {
    var agent_config: String? = null
    var biz_data: String? = null
    var user_data: String? = null
}
