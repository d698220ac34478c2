/*
 * Holds the per-window state of one chat window: agent config, sub-states for the input bar, title
 * bar and content URL, and theming, logging and timing helpers. The companion's prepare resolves
 * an AgentConfig, either cached or fetched remotely under a timeout, and builds the instance
 * through create. It then copies the open parameters into the instance and calls initAndVerify.
 * initAndVerify assigns the lateinit logTrace, themeManager and control, so those must not be read
 * before it runs. The entry value is settled from the URL or the caller, and prepare reports an
 * open trace with its timing whether or not it succeeds.
 */
package com.alrivik.chat

import android.content.Context
import androidx.lifecycle.Lifecycle
import applog.AppLogger
import app.chat.core.ChatConfigHolder
import app.chat.core.ChatOpenParams
import app.chat.core.DataRequest
import app.bridge4.EventDispatcher as ChatWindowStats
import app.bridge4.EventDispatcher
import app.chat.study.ChatFunctionDelegate
import app.singleton.ChatQuirks
import chatquirk.FullScreenQuirk
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.AgentConfig
import com.alrivik.chat.config.AgentManager
import com.alrivik.chat.config.BitmapLoaderImpl
import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.download.BitmapLoader
import com.alrivik.chat.config.download.ResLoader
import com.alrivik.chat.theme.ChatThemeManagerImpl
import com.alrivik.chat.theme.ThemeManager
import com.alrivik.chat.trace.ChatLogger
import com.alrivik.chat.trace.ChatLoggerImpl
import com.alrivik.chat.trace.TraceContext
import com.alrivik.chat.trace.TraceContextManager
import com.alrivik.chat.trace.TraceInfo
import com.alrivik.chat.trace.TraceSpanHelper
import com.alrivik.chat.trace.Type
import com.alrivik.chat.trace.reportStat
import com.alrivik.chat.upload.serivce.UploadStore
import com.alrivik.chat.web.StateNotifier
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.chat.logo.ChatTitleBarHost
import app.chat.logo.TitleBarHost

/**
 * The constructor is private, so instances come only from create, which also records the URL given
 * to it.
 */
class ChatWindowContext private constructor(
    private val context: Context,
    val biz: BizId,
    val agentConfig: AgentConfig,
    resLoader: ResLoader,
    private val timeHolder: TimingInfo,
    val uploadService: UploadStore?,
) {

    /**
     * Assigned in initAndVerify; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var themeManager: ThemeManager

    /**
     * Assigned in initAndVerify from AIChatConfigProvider for this biz.
     */
    lateinit var control: AgentManager

    val bitmapLoader: BitmapLoader = BitmapLoaderImpl(resLoader)

    /**
     * Captured once at construction, so the value stays the same for the object's lifetime.
     */
    val identityHash: Int = hashCode()

    /**
     * Starts as a random UUID; prepare replaces it with the scene or its own UUID, before
     * initAndVerify builds logTrace with it.
     */
    var sessionId = "${UUID.randomUUID()}"

    val inputState = InputBarContext(agentConfig)

    val chatState = TitleBarContext(agentConfig.titleConfig)

    val urlState = ContentContext(biz, agentConfig)

    lateinit var lifecycle: Lifecycle

    val extras: MutableMap<String, String> = mutableMapOf()

    private var url: String? = null

    private var entry: String = ""

    /**
     * AI_CHAT and AI_CAMERA share a page name; every other biz, including agents, falls to the
     * generic agent page.
     */
    val pageName: String =
         when (biz) {
            BizId.AI_CHAT, BizId.AI_CAMERA -> "page_chat_main"
            BizId.AI_TEACHER -> "page_quark_teacher"
            else -> "page_chat_agent"
        }

    /**
     * Mutable, and spm returns it directly, so any change also changes spm.
     */
    var bizTag: String =
        when (biz) {
            BizId.AI_CHAT, BizId.AI_CAMERA -> "quark_chat"
            BizId.AI_TEACHER -> "30262913"
            else -> "chat_agent"
        }

    /**
     * AI_CAMERA groups with AI_TEACHER here, although pageName and bizTag group it with AI_CHAT.
     */
    private var modeName: String = when (biz) {
        BizId.AI_TEACHER, BizId.AI_CAMERA -> "learning_mode"
        else -> "quark_chat"
    }

    /** The page's spm code: the same value as [bizTag]. */
    val spm: String
        get() = bizTag

    /**
     * prepare replaces this with mode "insert" for history opens and "push" otherwise.
     */
    var sendMode: SendMode = SendMode()

    private val pluginLazy: Lazy<ChatFunctionDelegate?> = lazy { null }

    var vqaEntry: String? = null

    val eventBus: EventDispatcher = ChatWindowStats()

    /**
     * Only initAndVerify writes it, since the setter is private.
     */
    var isFullScreenMode: Boolean = false
        private set

    /** Set before any view is built when the chat is embedded in another host's page. */
    private var embedMode: Boolean = false

    fun isEmbedMode(): Boolean = embedMode

    fun setEmbedded(embedded: Boolean) {
        embedMode = embedded
    }

    /**
     * True only when the content config carries a non-empty URL.
     */
    fun hasAgentBinding(): Boolean = agentConfig.contentConfig.url.isNotEmpty()

    private val dataLazy: Lazy<TitleBarHost> = lazy { ChatTitleBarHost() }

    private val webLazy: Lazy<StateNotifier> = lazy { StateNotifier() }

    lateinit var logTrace: ChatLogger

    val plugin: ChatFunctionDelegate?
        get() = pluginLazy.value

    fun getContext(): Context = context

    fun getEntry(): String = entry

    fun setEntry(entry: String) {
        this.entry = entry
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun getModeName(): String = modeName

    fun getData(): TitleBarHost = dataLazy.value


    val web: StateNotifier
        get() = webLazy.value

    fun getTimeHolder(): TimingInfo = timeHolder

    /** The open timings under the name the window view model reads. */
    val timing: TimingInfo
        get() = timeHolder

    private var ready = false

    fun isReady(): Boolean = ready

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /**
     * Must run after create and after prepare has set entry, sessionId and the input fields,
     * because it reads entry and builds logTrace from sessionId. It returns true on every path.
     */
    fun initAndVerify(): Boolean {
        logTrace = ChatLoggerImpl(sessionId)
        // Full screen needs the global chat config enabled and then a CMS switch per biz. For
        // example, bizKey "ai_novel" with no CMS value uses default "0", so the result is false;
        // any other key defaults to "1", so the result is true.
        val usingFullScreenMode = if (ChatConfigHolder.getConfig().isEnabled()) {
            ChatQuirks.instance.getQuirk(FullScreenQuirk::class.java)
            // 高考、小说业务默认关闭全屏
            val defaultValue = if (biz.bizKey == "ai_gaokao" || biz.bizKey == "ai_novel") "0" else "1"
            "1" == CMSService.getInstance()
                .getParamConfig("cd_${biz.bizKey}_enable_full_screen_mode", defaultValue)
        } else {
            false
        }
        isFullScreenMode = usingFullScreenMode
        themeManager = ChatThemeManagerImpl(context, this)
        control = AIChatConfigProvider.getInstance().agentManager(biz)
        // Resolves the content URL first, because the entry logic below reads urlState.url.
        urlState.resolveUrl()
        inputState.withDefaultSug = !agentConfig.inputConfig.instructions.isNullOrEmpty()
        // The sug margin is shown only when the CMS flag, defaulting to "1", is on and default
        // suggestions exist. With no instructions configured, the result is false whatever CMS
        // says.
        inputState.withSugMarginDefault = (
            "1" == CMSService.getInstance().getParamConfig(
                "cd_chat_${biz.bizKey}_${biz.agentKey}_show_sug_margin_default", "1"
            ) && inputState.withDefaultSug
        )
        // url holds the URL passed to create. When it is blank, a caller-supplied entry wins;
        // otherwise the entry is read from that URL.
        if (url.isNullOrBlank()) {
            // No entry from the caller, so it comes from URLUtil.n on the content URL with key
            // "entry", falling back to "home" when there is no URL, the call gives null, or it
            // throws.
            if (entry.isBlank()) {
                entry = (
                        urlState.url?.let {
                            try {
                                URLUtil.n(it, "entry")
                            } catch (e: Exception) {
                                AppLogger.error("", e)
                                null
                            }
                        }
                        ) ?: "home"
            } else {
                // The caller supplied an entry, so the content URL is passed through URLUtil.K and
                // URLUtil.b with key "entry" and that value, and the result becomes originUrl.
                val entryUrl = URLUtil.b(
                    URLUtil.K(urlState.url, "entry"),
                    "entry",
                    entry,
                    true
                )
                urlState.originUrl = entryUrl
            }
        } else {
            // A non-blank URL overrides any entry set earlier through setEntry, falling back to
            // "home" on null or an exception.
            entry = (
                url?.let {
                    try {
                        URLUtil.n(it, "entry")
                    } catch (e: Exception) {
                        AppLogger.error("", e)
                        null
                    }
                }
                ) ?: "home"
            val vqa = url?.let {
                try {
                    URLUtil.n(it, "vqa_entry")
                } catch (e: Exception) {
                    AppLogger.error("", e)
                    null
                }
            }
            // A blank vqa_entry leaves vqaEntry unchanged, so a value prepare set from
            // params.extra survives.
            if (vqa != null && vqa.isNotBlank()) {
                vqaEntry = vqa
            }
        }
        logTrace.info(TAG, "initAndVerify biz:$biz entry:$entry full:$isFullScreenMode url:${urlState.url}")
        return true
    }

    companion object {
        private const val TAG = "ChatWindowContext"

        /**
         * Sets both the private url and urlState.originUrl to the same value. initAndVerify may
         * later overwrite originUrl.
         */
        fun create(
            biz: BizId,
            context: Context,
            agentConfig: AgentConfig,
            resLoader: ResLoader,
            url: String?,
            timeHolder: TimingInfo,
            uploadService: UploadStore?
        ): ChatWindowContext {
            val windowContext = ChatWindowContext(context, biz, agentConfig, resLoader, timeHolder, uploadService)
            windowContext.setUrl(url)
            windowContext.urlState.originUrl = url
            return windowContext
        }

        /**
         * Returns null when no config is available: none is cached and either fetchIfMissing is
         * false or the fetch failed or timed out.
         */
        suspend fun prepare(
            scope: CoroutineScope,
            context: Context,
            params: ChatOpenParams,
            fetchIfMissing: Boolean,
            showLoading: Boolean
        ): ChatWindowContext? {
            val bizId = BizId(params.biz, params.agentId ?: "")
            // The scene, when present, becomes the session id, so the trace context and the window
            // share one id.
            val sessionId = params.scene ?: "${UUID.randomUUID()}"
            TraceContextManager.activate(TraceContext(sessionId, Type.BIZ, params.biz, params.agentId))
            val control = AIChatConfigProvider.getInstance().agentManager(bizId)
            val timeHolder = TimingInfo()
            timeHolder.setStart(System.currentTimeMillis())
            val startTime = System.currentTimeMillis()
            // 计时
            val spanId = UUID.randomUUID().toString()
            val span = TraceSpanHelper.startSpan("chat_open_agent", spanId, null)
            val openTrace = TraceInfo(span, spanId)
            try {
                // The cached config is used as is. A remote fetch happens here only when the cache
                // is empty and the caller allows it.
                val localConfig = control.getCachedConfig()
                var config: AgentConfig? = localConfig
                if (config == null && fetchIfMissing) {
                    val timeout = params.timeoutMs
                    if (showLoading) {
                        // The toast lasts one second longer than the fetch may wait; for example,
                        // timeoutMs 3000 gives a toast of 4000 ms.
                        ToastManager.getInstance().showLoadingToast(
                            "内容正在生成中，请等待",
                            (1000 + timeout).toInt()
                        )
                    }
                    try {
                        withTimeout(timeout) {
                            config = control.request(
                                DataRequest(
                                    forceRemote = true,
                                    tag = "open_backup"
                                )
                            ).config
                        }
                    } catch (e: Exception) {
                        // Cancellation of the caller's scope is rethrown. A timeout or any other
                        // failure leaves config null, so the open returns null.
                        if (e is CancellationException && e !is TimeoutCancellationException) throw e
                        // 超时或失败时按无配置处理
                    }
                    if (showLoading) {
                        ToastManager.getInstance().dismiss()
                    }
                }
                // The success flag and the dimensions below are set even when config is null, with
                // empty strings for missing metadata.
                openTrace.success = config != null
                openTrace.map["dim_0"] = bizId.bizKey
                openTrace.map["dim_1"] = bizId.agentKey
                openTrace.map["dim_2"] =
                    config?.meta?.lastModifyTime?.toString().orEmpty()
                openTrace.map["dim_3"] =
                    config?.meta?.from.orEmpty()
                openTrace.map["biz_id"] = bizId.bizKey
                openTrace.map["agent_id"] = bizId.agentKey
                openTrace.map["config_from"] =
                    config?.meta?.from.orEmpty()
                openTrace.map["data_time"] =
                    config?.meta?.lastModifyTime?.toString().orEmpty()
                openTrace.map["json"] = config?.getJsonText().orEmpty()
                // The raw JSON goes into the span map but is excluded from the stat report.
                openTrace.statExclude.add("json")
                // With a config in hand, a background check for a newer remote version runs 200 ms
                // later on IO in the caller's scope. It does not delay this return.
                if (config != null) {
                    scope.launch(Dispatchers.IO) {
                        delay(200)
                        control.request(
                            DataRequest(
                                checkRemote = true,
                                tag = "open_auto_update"
                            )
                        )
                    }
                }
                // The source URL goes to create, and params.callback becomes uploadService.
                var param: ChatWindowContext? = config?.let {
                    create(
                        bizId,
                        context,
                        it,
                        control.resLoader(it),
                        params.source,
                        timeHolder,
                        params.callback
                    )
                }?.apply {
                    // Sets entry from the tag before initAndVerify, which keeps it only when the
                    // source URL is blank.
                    setEntry(params.tag ?: "")
                    this.sessionId = sessionId
                    TraceContextManager.activate(TraceContext(sessionId, Type.BIZ, params.biz, params.agentId))
                    val endTime = System.currentTimeMillis()
                    // The end time is taken before initAndVerify, so the recorded open time leaves
                    // out that step.
                    timeHolder.setEnd(endTime)
                    this.sendMode = SendMode().apply {
                        mode = if (params.fromHistory) "insert" else "push"
                    }
                    vqaEntry = params.extra
                    inputState.inputFileData = params.fileData?.let { InputFiles(it) }
                    inputState.inputQuery = params.inputQuery
                    initAndVerify()
                }
                return param
            } finally {
                // 无论成功与否都结束打点并上报耗时
                openTrace.map["inner_cost"] = "${System.currentTimeMillis() - startTime}"
                // Runs on return and on rethrow alike. inner_cost is milliseconds since startTime,
                // and the span closes with the same map.
                reportStat("chat_open_agent", null, openTrace)
                TraceSpanHelper.endSpan(span, openTrace.success, openTrace.map)
            }
        }
    }
}
