/*
 * Adds one developer-menu entry under the AIChat group that reads and writes the agent request
 * environment as a raw string in SettingsManager. The menu calls AgentEnvValue whenever the entry
 * is shown or edited.
 */
package com.alrivik.feature.setting.developer.customize

import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel
import env.DevMenuGroup
import env.DevMenuItem
import devsetting.DevSettingValue
import settings.SettingsManager

object AgentEnvConfig {

    class AgentEnvValue : DevSettingValue {
        override fun getValue(): Any {
            return SettingsManager.getInstance().getString("qk_ai_chat_agent_request_env_index", "")
        }

        override fun setValue(value: Any?) {
            // A null or non-String value throws ClassCastException here. The string is stored as
            // typed and is not checked against the 0, 1 or 2 codes in the label.
            val env = value as String
            SettingsManager.getInstance().putString("qk_ai_chat_agent_request_env_index", env)
        }
    }

    fun buildAgentSetting(): DevMenuGroup {
        val group = DevMenuGroup("AIChat", VisualLevel.VISUAL_LEVEL_ALL)
        val item = DevMenuItem(
            "Agent广场请求环境 (0:正式 1:预发 2:测试)",
            VisualLevel.VISUAL_LEVEL_ALL,
            EditLevel.CAN_WRITE_ALL,
            AgentEnvValue()
        )
        group.addItem(item)
        return group
    }
}
