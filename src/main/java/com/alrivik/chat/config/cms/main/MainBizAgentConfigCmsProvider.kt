/*
 * Supplies agent configuration for one business id from CMS data. The core CMS provider fetches or
 * caches the raw data under a resource code built from the business id, and calls back into
 * resolveAgentConfig to turn the first entry into a JsonAgentConfig. That wrapper forwards most
 * getters to AgentConfigImpl and asks InstructionModel for scene instructions before falling back
 * to the agent's own. Update requests are never supported.
 */
package com.alrivik.chat.config.cms.main

import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.data.CMSData
import com.alrivik.chat.config.AgentConfig
import com.alrivik.chat.config.AgentConfigProvider
import com.alrivik.chat.config.AgentConfigRequest
import com.alrivik.chat.config.AgentConfigResult
import com.alrivik.chat.config.AgentConfigUpdateRequest
import com.alrivik.chat.config.AgentConfigUpdateResult
import com.alrivik.chat.config.AgentConstantConfig
import com.alrivik.chat.config.AgentMeta
import com.alrivik.chat.config.AsrConfig
import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.ChatActionDelegateConfig
import com.alrivik.chat.config.ContentConfig
import com.alrivik.chat.config.InputTextBarConfig
import com.alrivik.chat.config.InspirationConfig
import com.alrivik.chat.config.ItemLabel
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.TextConfig
import com.alrivik.chat.config.ThemeConfig
import com.alrivik.chat.config.TitleConfig
import com.alrivik.chat.config.TtsConfig
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.config.cms.AgentConfigCMS
import com.alrivik.chat.config.cms.AgentCoreConfigCmsProvider
import com.alrivik.chat.config.cms.CmsDataConverter
import com.alrivik.chat.input.instruction.InstructionListState
import com.alrivik.chat.input.multimodal.MultimodalInputConfig
import agent.config.AgentConfigImpl
import agent.config.PromptText
import app.context2.Logger2

class MainBizAgentConfigCmsProvider(
    private val bizId: BizId,
    private val baseConfig: AgentConstantConfig,
) : AgentConfigProvider, CmsDataConverter {

    /**
     * With bizKey "chat" and agentKey "main" the code is "cms_main_chat_main_config"; this
     * provider is passed in as the convertor.
     */
    private val coreProvider = AgentCoreConfigCmsProvider(
        bizId = bizId,
        cmsResCode = "cms_main_${bizId.bizKey}_${bizId.agentKey}_config",
        convertor = this
    )
    private val instructionModel = InstructionModel

    override suspend fun fetchConfig(request: AgentConfigRequest): AgentConfigResult {
        val config = coreProvider.queryConfig(request.isCheckRemote)
        return AgentConfigResult(config)
    }

    /**
     * Only the first business entry is used; an empty list or a missing agent_config yields null.
     */
    override fun resolveAgentConfig(pelreTo: CMSData<AgentConfigCMS>): AgentConfig? {
        val textObj = PromptText().apply {
            text = "cms"
        }
        return pelreTo.bizDataList.firstOrNull()?.agent_config?.let { data ->
            val jsonAdapter = AgentConfigImpl(bizId, data, textObj)
            try {
                // The serialized agent_config is kept in sessionId and later read back as the JSON
                // text; a serialization error is only logged, leaving sessionId as AgentConfigImpl
                // set it.
                jsonAdapter.sessionId = JSON.toJSONString(data)
            } catch (e: Exception) {
                Logger2.error("convert json object error", e)
            }
            JsonAgentConfig(
                jsonAdapter,
                baseConfig.instructionScene,
                instructionModel
            )
        }
    }

    /**
     * Always reports updates as unsupported, whatever the request.
     */
    override suspend fun checkSupport(request: AgentConfigUpdateRequest): AgentConfigUpdateResult {
        return AgentConfigUpdateResult(message = "not support", support = false)
    }

    /**
     * Clears only the core provider cache; the data InstructionModel loaded lazily is kept.
     */
    override fun reset() {
        coreProvider.resetCache()
    }

    /**
     * Reads the locally held config; the request argument is ignored.
     */
    override fun getCachedConfig(request: AgentConfigRequest?): AgentConfigResult {
        val config = coreProvider.getLocalConfig()
        return AgentConfigResult(config)
    }

    /**
     * Adapts AgentConfigImpl to AgentConfig by forwarding each getter, and adds a fixed state
     * object, the captured JSON text and a scene-aware instruction lookup.
     */
    class JsonAgentConfig(
        private val jsonAdapter: AgentConfigImpl,
        private val sceneName: String?,
        private val instructionModel: InstructionModel
    ) : AgentConfig {
        /**
         * Captured once at construction, so later changes to sessionId are not reflected in
         * getJsonText.
         */
        private val json: String = jsonAdapter.sessionId
        /**
         * Created once per wrapper, so getState returns the same ItemLabel on every call.
         */
        private val state: ItemLabel = ItemLabel()

        override fun getBaseInfo(): ThemeConfig = jsonAdapter.themeConfig

        override val multimodalConfig: MultimodalInputConfig get() = jsonAdapter.multimodalConfig

        override fun getCapabilities(): ContentConfig = jsonAdapter.contentConfig

        override fun getBizId(): BizId = jsonAdapter.bizConfig

        override fun getAgentSettings(): AsrConfig = jsonAdapter.speechConfig

        override fun getPromptConfig(): TtsConfig = jsonAdapter.ttsConfig

        override fun getTemplateConfig(): UploadConfig = jsonAdapter.fileUploadConfig

        override fun getPrompts(): List<ResInfo> = jsonAdapter.resources

        override fun getStyleConfig(): TitleConfig = jsonAdapter.titleBarConfig

        override fun getUiConfig(): TextConfig = jsonAdapter.moreInputConfig

        override fun getExtraConfig(): InputTextBarConfig? = jsonAdapter.inputTextConfig

        override fun getFeatureFlags(): InspirationConfig = jsonAdapter.inspirationConfig

        override fun getState(): ItemLabel = state

        override fun getRuntimeConfig(): AgentMeta = jsonAdapter.agentInfo

        override fun getRequestConfig(): ChatActionDelegateConfig? = jsonAdapter.chatActionDelegate

        // Scene-specific CMS instructions take precedence over the agent's own ones.
        override fun resolveInstructions(): InstructionListState {
            // A null scene, or a lookup that finds nothing, falls through to the agent's own
            // instructions.
            sceneName?.let { scene ->
                val instanceConfig = instructionModel.findInstructionConfig(
                    scene, jsonAdapter.bizConfig
                )
                instanceConfig?.let {
                    return it
                }
            }
            return jsonAdapter.instructions
        }

        override fun getJsonText(): String = json
    }
}
