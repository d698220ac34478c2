/*
 * Turns CMS data into an AgentConfig using only the first business-data entry, with the prompt
 * text set to "cms".
 */
package com.alrivik.chat.config.cms

import agent.config.AgentConfigImpl
import agent.config.PromptText
import app.context2.Logger2
import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.data.CMSData
import com.alrivik.chat.config.AgentConfig
import com.alrivik.chat.config.BizId

internal class PelreToParser(private val bizId: BizId) : CmsDataConverter {

    override fun resolveAgentConfig(pelreTo: CMSData<AgentConfigCMS>): AgentConfig? {
        val prompt = PromptText().apply { text = "cms" }
        // If there are no entries or agent_config is null, the result is null.
        val agentConfig = pelreTo.bizDataList.firstOrNull()?.agent_config ?: return null
        val agentConfigImpl = AgentConfigImpl(bizId, agentConfig, prompt)
        // If serialization fails, the error is logged and the config is still returned without
        // that sessionId assignment.
        try {
            agentConfigImpl.sessionId = JSON.toJSONString(agentConfig)
        } catch (e: Exception) {
            Logger2.f("convert json object error", e)
        }
        return agentConfigImpl
    }
}
