/*
 * Builds the chat configuration for one agent from its parsed JSON metadata, turning each feature
 * section into a typed config object with fallbacks for absent or unreadable fields. Kotlin runs
 * the property initializers and init blocks top to bottom, and later blocks read earlier results.
 * The theme and title bar reuse the parsed icon and background, the multimodal list is filtered
 * against the upload config, and the resource list is extended with instruction configs once those
 * exist. ConfigParser supplies the shared colour and boolean parsing.
 */
package agent.config

import com.alrivik.chat.component.AgentCenterStyle
import com.alrivik.chat.component.AgentMenuStyle
import com.alrivik.chat.component.ChatActionDelegate
import com.alrivik.chat.component.CloseBtnStyle
import com.alrivik.chat.component.HistoryStyle
import com.alrivik.chat.component.LogoViewStyle
import com.alrivik.chat.component.NewSessionStyle
import com.alrivik.chat.component.ProfileStyle
import com.alrivik.chat.config.AgentConfig
import com.alrivik.chat.config.AgentMeta
import com.alrivik.chat.config.AsrConfig
import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.ChatActionDelegateConfig
import com.alrivik.chat.config.ContentConfig
import com.alrivik.chat.config.InputTextBarConfig
import com.alrivik.chat.config.InspirationConfig
import com.alrivik.chat.config.ItemLabel
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.ResInfoParser
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.RightActionsBackgroundStyle
import com.alrivik.chat.config.TextConfig
import com.alrivik.chat.config.ThemeConfig
import com.alrivik.chat.config.TitleConfig
import com.alrivik.chat.config.TtsConfig
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.config.json.AgentMetaJSON
import com.alrivik.chat.input.TextInputState
import com.alrivik.chat.input.instruction.InstructionListState
import com.alrivik.chat.input.multimodal.InputItem
import com.alrivik.chat.input.multimodal.MultimodalInputConfig

class AgentConfigImpl(
    override val bizConfig: BizId,
    private val agentMeta: AgentMetaJSON,
    promptText: PromptText?
): AgentConfig {

    /**
     * sessionId and inputState are the only mutable members; they start empty and are not set
     * anywhere in this class.
     */
    override var sessionId: String = ""
    override var inputState: ItemLabel = ItemLabel()
    /**
     * Missing metadata fields become empty strings, an empty list or 0. lastModifyTime accepts
     * only a numeric string, so "abc" or null gives 0L. from is taken from the prompt text when
     * one is given.
     */
    override val agentInfo: AgentMeta = AgentMeta(
        agentId = agentMeta.agent_id ?: "",
        agentName = agentMeta.agent_name ?: "",
        agentVersion = "1.0",
        agentDescription = agentMeta.description ?: "",
        lastModifyTime = agentMeta.last_modify_time?.toLongOrNull() ?: 0L,
        agentType =  agentMeta.agent_type ?: emptyList(), // 这里存储agent类型
        from = promptText?.text ?: ""
    )

    init {
        // ext 字段读取后未被使用
        agentMeta.ext
    }

    // ======================
    // 资源配置信息1
    override val resources: List<ResInfo>
    /**
     * Icon and background are kept privately so themeConfig and titleBarConfig can reuse the same
     * parsed objects; each is null when its JSON field is absent.
     */
    private val iconInfo: ResInfo?
    private val backgroundInfo: ResInfo?
    init {
        val resInfos = ArrayList<ResInfo>()

        // 解析agent图标
        iconInfo = agentMeta.icon?.let {
            ResInfoParser.parseResInfo(
                bizConfig,
                it,
                ResType.IMAGE
            )
        }
        // 解析背景图
        backgroundInfo = agentMeta.background?.let {
            ResInfoParser.parseResInfo(
                bizConfig,
                it,
                ResType.IMAGE
            )
        }

        // 加入资源列表
        listOfNotNull(iconInfo, backgroundInfo).also {
            // listOfNotNull drops the absent ones, so at this point resources holds zero, one or
            // two images, icon first.
            resInfos.addAll(it)
        }

        // resources is backed by this ArrayList, which a later init block casts back in order to
        // append instruction resources; that cast relies on it staying an ArrayList.
        resources = resInfos
    }

    // agent主题配置信息2
    override val themeConfig: ThemeConfig

    init {
        // defaultTheme is true only when default_theme is literally true, so null counts as false;
        // missing or malformed colours come back null from parseColor.
        themeConfig = ThemeConfig(
            defaultTheme = agentMeta.default_theme == true,
            icon = iconInfo,
            background = backgroundInfo,
            backgroundColor = ConfigParser.instance.parseColor(agentMeta.background_color),
            disableAppTheme = ConfigParser.instance.parseBoolean(agentMeta.disable_app_theme, false),
            inputBarShadowColor = ConfigParser.instance.parseColor(agentMeta.inputbar_shadow_color),
            keepAliveNotificationTitle = agentMeta.keep_alive_notification_title
        )
    }

    // 文件上传配置信息3
    override val fileUploadConfig: UploadConfig

    init {
        // Without a file_upload section every host and id is empty and uploads are disabled.
        fileUploadConfig = agentMeta.features?.file_upload?.let { json ->
            val convertDoc = json.document?.convert()
                ?: UploadConfig.Document(false)
            val convertImage = json.image?.convert()
                ?: UploadConfig.Image(false)

            // Built with enable false, then copy sets enable to true when either the image or the
            // document config is enabled; for example, image enabled with no document section
            // gives enable true.
            UploadConfig(
                // 是否支持文件上传
                false,
                json.review_host ?: "",
                json.upload_biz_id ?: "",
                json.upload_host ?: "",
                json.sub_host ?: "",
                json.review_biz_id ?: "",
                convertDoc,
                convertImage,
            ).copy(
                enable = convertImage.enable || convertDoc.enable
            )
        } ?: UploadConfig(
            enable = false,
            reviewHost = "",
            uploadBizId = "",
            uploadHost = "",
            subHost = "",
            reviewBizId = ""
        )
    }

    // 内容相关配置4
    override val contentConfig: ContentConfig

    init {
        contentConfig = ContentConfig(
            url = agentMeta.features?.content?.url ?: ""
        )
    }

    // 更多输入配置5
    override val multimodalConfig: MultimodalInputConfig

    init {
        multimodalConfig = MultimodalInputConfig(
            buildList {
                // Each more_input_type entry is kept only if MediaTypeFilter, built with the
                // upload config, accepts it, so fileUploadConfig must be initialised before this
                // block; entries the mapper turns into null are dropped, and missing features
                // yield an empty list.
                agentMeta.features?.more_input
                    ?.more_input_type
                    ?.asSequence()
                    ?.filter(MediaTypeFilter(fileUploadConfig))
                    ?.map { MultimodalTypeMapper()(it) as InputItem? }
                    ?.filterNotNull()
                    ?.forEach(::add)
            }
        )
    }

    override val moreInputConfig: TextConfig

    init {
        moreInputConfig = TextConfig()
    }

    // 快捷指令配置7
    override val instructions: InstructionListState

    init {
        // Prompts are converted only when user_prompts exists; otherwise an empty
        // InstructionListState is used.
        instructions = agentMeta
            .features
            ?.user_prompts
            ?.let { PromptInstructionMapper.convertPrompts(it, bizConfig) }
            ?: InstructionListState()
    }

    // ASR配置8
    override val speechConfig: AsrConfig

    init {
        val asrConfig = agentMeta.features?.speech_to_text

        // Speech input defaults to on: a missing section or value, or any text other than "true",
        // "1", "false" or "0", gives true, and only "false" or "0" turn it off.
        speechConfig = AsrConfig(
            enable = asrConfig?.enable?.let { enable ->
                when (enable) {
                    "true", "1" -> true
                    "false", "0" -> false
                    else -> true // 默认值
                }
            } ?: true, // 默认开启
            asrBizId = asrConfig?.asr_biz_id
        )
    }

    // TTS配置9
    override val ttsConfig: TtsConfig

    init {
        // Text-to-speech defaults to off: only "true" or "1" enable it, and a null value reaches
        // the else branch because plain let also runs on null.
        ttsConfig = TtsConfig(
            enable = agentMeta.features?.text_to_speech?.enable.let {
                when (it) {
                    "true", "1" -> true
                    else -> false // 默认值
                }
            }
        )
    }

    // 标题栏配置10
    override val titleBarConfig: TitleConfig

    init {
        val titleConfig = agentMeta.features?.title_bar

        // 使用主构造函数先创建基本实例
        titleBarConfig = TitleConfig(
            titleName = agentMeta.agent_name,
            logo = iconInfo
        ).apply {
            // 通过 apply 块设置其他属性
            this.logoViewStyle = LogoViewStyle
                .entries
                .find { it.id == (titleConfig?.logo_style ?: "") }
                ?: LogoViewStyle.DEFAULT

            // Each style follows the same lookup as the logo style: the first enum entry whose id
            // equals the JSON string, a missing field being compared as an empty string, and the
            // listed fallback when nothing matches.
            this.closeBtnStyle = CloseBtnStyle
                .entries
                .find { it.id == (titleConfig?.close_style ?: "") }
                ?: CloseBtnStyle.DEFAULT

            // agentCenter alone falls back to HIDE rather than DEFAULT.
            this.agentCenter = AgentCenterStyle
                .entries
                .find { it.id == (titleConfig?.agent_center ?: "") }
                ?: AgentCenterStyle.HIDE

            this.menuStyle = AgentMenuStyle
                .entries
                .find { it.id == (titleConfig?.menu_style ?: "") }
                ?: AgentMenuStyle.DEFAULT

            this.historyStyle = HistoryStyle
                .entries
                .find { it.id == (titleConfig?.history ?: "") }
                ?: HistoryStyle.DEFAULT

            this.newSessionStyle = NewSessionStyle
                .entries
                .find { it.id == (titleConfig?.create_session ?: "") }
                ?: NewSessionStyle.DEFAULT

            this.profileStyle = ProfileStyle
                .entries
                .find { it.id == (titleConfig?.profile_style ?: "") }
                ?: ProfileStyle.DEFAULT

            // Both flags go through parseBoolean with default false, so missing or unrecognised
            // text counts as false.
            this.forceImmersive = ConfigParser.instance.parseBoolean(titleConfig?.force_immersive, false)

            this.disableTTsIconColorOnOffChange = ConfigParser.instance.parseBoolean(
                titleConfig?.disable_tts_icon_color_on_off_change, false)

            val rightActionsStyle = agentMeta.features?.title_bar?.right_actions_background_style.let { it ?: "" }
            // Right actions match on each entry's value rather than its id; the string is read
            // from the same title_bar section.
            this.rightActionsBackgroundStyle = RightActionsBackgroundStyle
                .entries
                .find { it.value == rightActionsStyle }
                ?: RightActionsBackgroundStyle.DEFAULT
        }
    }

    // 灵感
    override val inspirationConfig: InspirationConfig

    init {
        // A missing inspiration section gives a default InspirationConfig.
        inspirationConfig = agentMeta.features?.inspiration?.convert() ?: InspirationConfig()
    }

    /**
     * Runs after instructions is set and appends its configs to the list built in the resource
     * block; moving this block above the instructions block would read that property before it is
     * assigned.
     */
    init {
        (resources as ArrayList<ResInfo>).addAll(instructions.configs)
    }

    // 输入框配置
    override val inputTextConfig: InputTextBarConfig?

    init {
        val inputText = agentMeta.features?.input_text_bar

        // default_input_state is compared with each entry's state; a missing section or an unknown
        // value gives NORMAL.
        val defaultInputState = TextInputState
            .entries
            .find { it.state == inputText?.default_input_state }
            ?: TextInputState.NORMAL

        // inputTextConfig is always created here, even with no input_text_bar section; the
        // send-button flag is set only by "true" or "1".
        inputTextConfig = InputTextBarConfig(
            hint = inputText?.hint,
            enableStatefulSendButton = inputText?.enable_stateful_send_button == "true" || inputText?.enable_stateful_send_button == "1",
            defaultInputState = defaultInputState
        )
    }

    // 对话操作代理
    override val chatActionDelegate: ChatActionDelegateConfig?

    init {
        val chatDelegateId = agentMeta.features?.chat_action_delegate

        // Null when the id is null or empty, or when no ChatActionDelegate entry has that id.
        chatActionDelegate = if (!chatDelegateId.isNullOrEmpty()) {
            ChatActionDelegate.entries.find { it.id == chatDelegateId }?.let {
                ChatActionDelegateConfig(it)
            }
        } else null
    }

}
