package com.alrivik.chat.config

import com.alrivik.chat.input.instruction.InstructionListState
import com.alrivik.chat.input.multimodal.MultimodalInputConfig

/**
 * Every setting of one chat agent. Implementations name each setting in one of two forms (a
 * property, or a getter function); each pair below defaults one form to the other, so an
 * implementation must override at least one member of each pair.
 */
interface AgentConfig {

    val bizConfig: BizId get() = getBizId()
    fun getBizId(): BizId = bizConfig

    val sessionId: String get() = getJsonText()
    fun getJsonText(): String = sessionId

    val inputState: ItemLabel get() = getState()
    fun getState(): ItemLabel = inputState

    val agentInfo: AgentMeta get() = getRuntimeConfig()
    fun getRuntimeConfig(): AgentMeta = agentInfo

    val resources: List<ResInfo> get() = getPrompts()
    fun getPrompts(): List<ResInfo> = resources

    val themeConfig: ThemeConfig get() = getBaseInfo()
    fun getBaseInfo(): ThemeConfig = themeConfig

    val fileUploadConfig: UploadConfig get() = getTemplateConfig()
    fun getTemplateConfig(): UploadConfig = fileUploadConfig

    val contentConfig: ContentConfig get() = getCapabilities()
    fun getCapabilities(): ContentConfig = contentConfig

    val multimodalConfig: MultimodalInputConfig

    val moreInputConfig: TextConfig get() = getUiConfig()
    fun getUiConfig(): TextConfig = moreInputConfig

    val instructions: InstructionListState get() = resolveInstructions()
    fun resolveInstructions(): InstructionListState = instructions

    val speechConfig: AsrConfig get() = getAgentSettings()
    fun getAgentSettings(): AsrConfig = speechConfig

    val ttsConfig: TtsConfig get() = getPromptConfig()
    fun getPromptConfig(): TtsConfig = ttsConfig

    val titleBarConfig: TitleConfig get() = getStyleConfig()
    fun getStyleConfig(): TitleConfig = titleBarConfig

    val inspirationConfig: InspirationConfig get() = getFeatureFlags()
    fun getFeatureFlags(): InspirationConfig = inspirationConfig

    val inputTextConfig: InputTextBarConfig? get() = getExtraConfig()
    fun getExtraConfig(): InputTextBarConfig? = inputTextConfig

    val chatActionDelegate: ChatActionDelegateConfig? get() = getRequestConfig()
    fun getRequestConfig(): ChatActionDelegateConfig? = chatActionDelegate

    /** Label of the stop button while a reply streams; null when the agent sets none. */
    val stopText: String? get() = null

    // Names some callers use for the settings above.
    val titleConfig: TitleConfig get() = titleBarConfig
    val inputConfig: InstructionListState get() = instructions
    val instructionState: InstructionListState get() = instructions
    val chatActionDelegateConfig: ChatActionDelegateConfig? get() = chatActionDelegate
    fun getTagInfo(): AgentMeta = agentInfo
    /** Same as [agentInfo]. */
    val meta: AgentMeta get() = agentInfo

    /** Same as [titleBarConfig]. */
    val titleBarStyle: TitleConfig get() = titleBarConfig

    /** Same as [themeConfig]. */
    val colorConfig: ThemeConfig get() = themeConfig
}
