/*
 * Drives the chat title bar: holds its TitleBarState in a state flow, updates it from web page
 * messages, and turns UI actions into topbar_function_trigger messages plus click statistics. The
 * constructor seeds the TTS switch from stored agent data, registers with the bridge until the
 * lifecycle is destroyed, and starts a collector that turns emitted TitleBarEvents into exposure
 * statistics. setStateListener is the inbound path from the page, dispatchAction the outbound path
 * from the view, and sendEvent feeds the event flow. The TTS flag is shared between them: it lives
 * in state and, on user toggles, in the agent_tts_enable entry.
 */
package com.alrivik.chat.titlebar

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.singleton.ChatQuirks
import quirk.AgentTtsQuirk
import app.chat.core.ChatConfigHolder
import app.chat.core.FeatureSwitch
import app.delegate2.StatDelegateHolder
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.chat.ChatWindowContext
import chatstat.ChatStatParams
import com.alrivik.chat.web.FromWebMessage
import com.alrivik.chat.web.ContentStateBinder
import com.alrivik.chat.web.ToWebMessage
import com.alrivik.chat.web.WebMessageBridger
import com.alrivik.chat.web.optBooleanOrNull
import com.alrivik.chat.web.optStringOrNull
import com.alrivik.chat.window.ChatWindowActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class TitleBarVModel(
    private val lifecycleOwner: LifecycleOwner,
    private val chatContext: ChatWindowContext,
    val scope: CoroutineScope,
    private val messageBridge: WebMessageBridger,
    private val windowControl: ChatWindowActions
): ContentStateBinder {

    /**
     * Has no replay and no extra buffer, so an event emitted while nothing collects is dropped,
     * and emit otherwise suspends until the collector started in init has taken it.
     */
    private val mutableEvents = MutableSharedFlow<TitleBarEvent>()
    private val events: SharedFlow<TitleBarEvent> = mutableEvents.asSharedFlow()

    /**
     * Supplies the menu item templates that topbar_set_functional_area entries are matched against
     * by function name.
     */
    private val functionRegistry = FunctionRegistry()

    /**
     * Initial TTS flag: false whenever the agent config has TTS disabled, otherwise whether the
     * stored agent_tts_enable entry is exactly "true".
     */
    private val mutableState = MutableStateFlow(
        TitleBarState(tts = if (chatContext.agentConfig.ttsConfig.isEnabled) {
            val biz = chatContext.biz
            val settingsService = chatContext.control.agentData
            ChatQuirks.instance.getQuirk(AgentTtsQuirk::class.java)
            // 小说业务下根据配置决定语音开关的默认值
            if (biz.bizKey == "ai_novel") {
                // Only an empty entry is seeded, so a value already stored survives. With the
                // feature switch on, a first launch stores "false" and TTS starts off; with it off
                // or absent, "true" is stored and TTS starts on.
                if (ChatConfigHolder.getConfig().getState(FeatureSwitch::class.java)?.isEnabled() == true
                    && settingsService.getString("agent_tts_enable", null).isNullOrEmpty()) {
                    settingsService.putString("agent_tts_enable", "false")
                } else if (settingsService.getString("agent_tts_enable", null).isNullOrEmpty()) {
                    settingsService.putString("agent_tts_enable", "true")
                }
            }
            // For other businesses nothing is seeded, so an unset entry reads as null, is not
            // "true", and TTS starts off.
            val isTtsSwitchShow = settingsService.getString("agent_tts_enable", null) == "true"
            isTtsSwitchShow
        } else false)
    )
    /**
     * Read-only view for the title bar UI; all writes go through mutableState inside this class.
     */
    val state = mutableState.asStateFlow()

    init {
        // Registration is undone only in onDestroy, so messages keep arriving while the owner is
        // merely stopped.
        messageBridge.addListener(this)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                messageBridge.removeListener(this@TitleBarVModel)
            }
        })
        // When the bar starts with TTS on, the voice button exposure is logged once here directly,
        // outside the event flow.
        if (state.value.tts) {
            val ttsSwitchShow = StatEvent.create(
                chatContext.pageName, "voice_display",
                SpmUtils.joinWithDots("a2s0k", chatContext.bizTag, "main_topbar", "voice_button"),
                "quark_chat"
            )
            StatDelegateHolder.instance.delegate.expose(
                ttsSwitchShow, ChatStatParams.build(chatContext, null)
            )
        }
        // 埋点上报
        scope.launch {
            // Runs for the life of scope; events sent through sendEvent before this collector
            // subscribes are lost, since the flow keeps no replay.
            mutableEvents.collect {
                reportVoiceDisplay(it)
            }
        }
    }

    /**
     * Only OnTtsSwitchShow produces a statistic, the same voice_display exposure as in init; every
     * other event is ignored.
     */
    private fun reportVoiceDisplay(event: TitleBarEvent) {
        when (event) {
            TitleBarEvent.OnTtsSwitchShow.INSTANCE -> {
                val ttsSwitchShow = StatEvent.create(
                    chatContext.pageName, "voice_display",
                    SpmUtils.joinWithDots("a2s0k", chatContext.bizTag, "main_topbar", "voice_button"),
                    "quark_chat"
                )
                StatDelegateHolder.instance.delegate.expose(
                    ttsSwitchShow, ChatStatParams.build(chatContext, null)
                )
            }
            else -> {}
        }
    }

    override fun setStateListener(message: FromWebMessage) {
        when {
            // Rebuilds the whole menu: entries keep the page's order, only functions known to
            // functionRegistry survive, and an empty text keeps the registry's name. For example,
            // [{function:"x",text:""},{function:"unknown"}] yields just the registry item for x,
            // with its own name.
            message.event == "topbar_set_functional_area" -> {
                // 功能区配置
                val menuItems = mutableListOf<MenuItemUIConfig>()
                val data = message.data
                data?.optJSONArray("function_list")?.let { array ->
                    for (i in 0 until array.length()) {
                        val jsonObject = array.optJSONObject(i)
                        if (jsonObject != null) {
                            val function = jsonObject.optString("function")
                            val text = jsonObject.optString("text")
                            functionRegistry.find(function)?.let {
                                menuItems.add(
                                    it.copy(name = text.ifEmpty { it.name })
                                )
                            }
                        }
                    }
                }
                // A missing function_list still replaces the menu, with an empty list; show is
                // left at MenuUIConfig's default of false.
                mutableState.value = mutableState.value.copy(
                    menu = MenuUIConfig(
                        config = menuItems
                    )
                )
            }

            message.event == "topbar_functional_update" -> {
                // 状态更新
                val data = message.data
                if (data != null) {
                    // Only the tts function type is handled; if is_active gives null the flag
                    // stays as it is, and unlike TtsToggle the new value is not written to
                    // agent_tts_enable.
                    val type = data.optStringOrNull("function_type")
                    when (type) {
                        "tts" -> {
                            data.optBooleanOrNull("is_active")?.let {
                                mutableState.value = mutableState.value.copy(
                                    tts = it
                                )
                            }
                        }
                        else -> Unit
                    }
                }
            }

            message.event == "topbar_mode_change" -> {
                // 模式切换
                val data = message.data
                if (data != null) {
                    val modeType = data.optStringOrNull("mode")
                    if (modeType != null) {
                        // The mode string must equal some TitleBarMode.typeString, otherwise the
                        // message is ignored. SELECT takes its title from the nested data.text,
                        // which may be null and then clears the title; any other match resets to
                        // DEFAULT and keeps the current title.
                        TitleBarMode.entries.find { it.typeString == modeType }?.let {
                            val modeText = data.optJSONObject("data")?.optStringOrNull("text")
                            if (it == TitleBarMode.SELECT) {
                                mutableState.value = mutableState.value.copy(
                                    mode = TitleBarMode.SELECT,
                                    title = modeText
                                )
                            } else {
                                mutableState.value = mutableState.value.copy(
                                    mode = TitleBarMode.DEFAULT
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every branch except CloseClick notifies the page with a topbar_function_trigger message
     * whose function_type names the control; some also log a click statistic.
     */
    fun dispatchAction(action: TitleBarAction) {
        when (action) {
            is TitleBarAction.MenuClick -> {
                messageBridge.sendMessage(
                    ToWebMessage(
                        "topbar_function_trigger",
                        JSONObject().apply {
                            put("function_type", "menu")
                        }
                    )
                )
                val menuSpm =
                    StatEvent.create(
                        chatContext.pageName, "more_click",
                        SpmUtils.joinWithDots("a2s0k", chatContext.bizTag, "topbar", "more_button"),
                        "quark_chat"
                    )
                StatDelegateHolder.instance.delegate.click(
                    menuSpm, ChatStatParams.build(chatContext, null)
                )
            }

            is TitleBarAction.FunctionClick -> {
                messageBridge.sendMessage(
                    ToWebMessage(
                        "topbar_function_trigger",
                        JSONObject().apply {
                            // Echoes the item's function name, the same key that matched it in
                            // functionRegistry, back to the page.
                            put("function_type", action.item.function)
                        }
                    )
                )
            }

            is TitleBarAction.CloseClick -> {
                val spm = StatEvent.create(
                    chatContext.pageName, "topbar_close_click",
                    SpmUtils.joinWithDots("a2s0k", chatContext.bizTag, "main_topbar", "close_button"),
                    "quark_chat"
                )
                StatDelegateHolder.instance.delegate.click(
                    spm, ChatStatParams.build(chatContext, null)
                )
                // Logs first, then suspends the window; nothing is sent to the page for a close.
                windowControl.setSuspended(true)
            }

            is TitleBarAction.TtsToggle -> {
                // Local state changes before the page is told, so the switch reflects the tap even
                // if the page never answers with topbar_functional_update.
                mutableState.value = state.value.copy(
                    tts = action.enabled
                )
                // Stored as "true" or "false", the form the constructor compares against, so the
                // choice carries over to the next TitleBarVModel for this agent data.
                chatContext.control.agentData.putString(
                    "agent_tts_enable", action.enabled.toString()
                )
                // The page receives the flag as 1 or 0, while the statistic below records "on" or
                // "off".
                val enable = if(action.enabled) 1 else 0
                messageBridge.sendMessage(
                    ToWebMessage(
                        "topbar_function_trigger",
                        JSONObject().apply {
                            put("function_type", "tts")
                            put("enable", enable)
                        }
                    )
                )
                val ttsSwitchSpm = StatEvent.create(
                    chatContext.pageName, "voice_click",
                    SpmUtils.joinWithDots("a2s0k", chatContext.bizTag, "main_topbar", "voice_button"),
                    "quark_chat"
                )
                StatDelegateHolder.instance.delegate.click(
                    ttsSwitchSpm, ChatStatParams.build(chatContext, null).apply {
                        put("state", if (action.enabled) "on" else "off")
                    }
                )
            }

            TitleBarAction.AvatarClick -> {
                messageBridge.sendMessage(
                    ToWebMessage(
                        "topbar_function_trigger",
                        JSONObject().apply {
                            put("function_type", "avatar")
                        }
                    )
                )
                val avatarClickSpm = StatEvent.create(
                    chatContext.pageName, "avatar_click",
                    SpmUtils.joinWithDots("a2s0k", chatContext.bizTag, "main_topbar", "avatar"),
                    "quark_chat"
                )
                StatDelegateHolder.instance.delegate.click(
                    avatarClickSpm,
                    ChatStatParams.build(chatContext, null)
                )
            }

            TitleBarAction.AgentCenterClick -> {
                messageBridge.sendMessage(
                    ToWebMessage(
                        "topbar_function_trigger",
                        JSONObject().apply {
                            put("function_type", "agent_center")
                        }
                    )
                )
            }

            TitleBarAction.HistoryClick -> {
                messageBridge.sendMessage(
                    ToWebMessage(
                        "topbar_function_trigger",
                        JSONObject().apply {
                            put("function_type", "history")
                        }
                    )
                )
            }
            TitleBarAction.NewChatClick -> {
                messageBridge.sendMessage(
                    ToWebMessage(
                        "topbar_function_trigger",
                        JSONObject().apply {
                            put("function_type", "new_chat")
                        }
                    )
                )
            }

            TitleBarAction.ProfileClick -> {
                messageBridge.sendMessage(
                    ToWebMessage(
                        "topbar_function_trigger",
                        JSONObject().apply {
                            put("function_type", "profile")
                        }
                    )
                )
            }
        }
    }

    /**
     * Emits on scope instead of suspending the caller; the returned Job completes once the
     * collector has received the event, or at once if nothing is subscribed.
     */
    fun sendEvent(event: TitleBarEvent): Job {
        return scope.launch {
            mutableEvents.emit(event)
        }
    }

}
