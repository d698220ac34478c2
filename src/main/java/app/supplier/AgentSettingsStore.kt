/*
 * Each agentId gets its own preferences file, named by an MD5 of a prefixed id.
 */
package app.supplier

import app.util5.Md5Utils

class AgentSettingsStore(private val agentId: String) : SettingsStore(agentId) {
    override fun getStoreName(): String = Md5Utils.getMD5("live_chat_settings_agent_$agentId")
}
