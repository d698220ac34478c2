/*
 * Runs one push-to-talk voice search session: it shows a transparent dialog holding an
 * EvoVoiceAssistantPanel, drives the VoiceControl recognizer, reacts to its VoiceListener
 * callbacks and turns the final text into a search or AI-tool message. A session starts at
 * requestPermissionAndStart. That method stores the trigger parameters, then either starts
 * recording, waits for the recognizer to finish init (picked up in onFinish), or asks for
 * RECORD_AUDIO. Final results go to stopAndSearch and errors go to showErrorTip. Both paths end in
 * notifyResult, which sends at most one statistics report per session. Every callback shares the
 * same mutable flags, so startRecording must reset them before the recognizer is started.
 */
package com.alrivik.feature.voice

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import search.aitool.AiToolHelper
import app.context2.AppContextHolder
import app.voice.QuarkAsrModel
import app.voice.VoiceControl
import cms.PelreTo
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.ulog.ULog
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.mellazo2.dialog.window.MellaZoPanelWindow
import com.alrivik.feature.aipicvideo.AiVideoCallbackRouter
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.feature.searchpage.model.SearchAction
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.alrivik.feature.voice.view.EvoVoiceAssistantPanel
import com.alrivik.feature.webwindow.WebStatDef
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionRequestManager
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.startup.StartupTalraNor
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import app.editor.EditorEventListener
import history.QueryHistory
import logging.Logger2
import message.EventDispatcher
import event.EventDispatcher2
import message.MessageIds
import event.NotificationIds
import org.json.JSONObject
import app.prefs2.PrefsUtil
import searchevent.SearchEventData
import app.ai.search.SearchPageModel
import speech.SpeechTimeStat
import app.util5.StringUtils2
import app.voice.callback.VoiceListener

/**
 * One instance is reused across sessions. The dialog and panel are built on first use, and after
 * onDestroy drops the dialog reference the next startRecording builds a new one.
 */
class EvoVoiceAssistantState internal constructor(
    private val context: Context,
    service: VoiceAssistantService,
    private val recognizer: VoiceControl
) : VoiceListener {

    /**
     * Parameters of the current trigger. The keys read in this class are vad, trigger_mode,
     * y_to_top, max_end_silence and max_start_silence.
     */
    private var triggerParams: Map<String, String>? = null
    /**
     * Set by stopAndSearch so that later final results of the same session are ignored.
     * startRecording resets it.
     */
    private var stopped = false
    /**
     * Set through markDetached. It blocks onFinalResult, and when enable_opt_evo_search_judgement
     * is not "1" it also keeps the AI_WRITE route from being chosen.
     */
    private var detached = false
    /**
     * True from startRecording until handleError. showErrorTip shows tips and reports only while
     * it is true.
     */
    private var active = false
    private var stopRequested = false
    private var dialog: BaseProDialog? = null
    private var panel: EvoVoiceAssistantPanel? = null
    /**
     * Marks a text-input switch that could not be sent because the app was not in the foreground.
     * onResume sends it later.
     */
    private var pendingResume = false
    /**
     * Set when recording was requested before the recognizer finished init. onFinish consumes it
     * and starts recording.
     */
    private var pendingInit = false
    /**
     * Opens the result gate only after the dialog is showing and the recognizer has been started.
     */
    private var canResolveResult = false
    private var sessionId: String? = null
    private var sourceType: Int = DEFAULT_VALUE
    /**
     * True while the panel shows its retry state. The next panel action then restarts recording
     * instead of closing.
     */
    private var showNotRecognize: Boolean = false
    private var autoSearch = false
    /**
     * Last final text of the session. showErrorTip reuses it on a timeout so that a long utterance
     * still gets searched.
     */
    private var resultText: String? = null
    private var statusCode: Int = DEFAULT_VALUE
    /**
     * Ensures one statistics report per session. It is set when a session starts or a permission
     * is refused, and notifyResult clears it.
     */
    private var finishPending: Boolean = false
    override fun onInterimText(text: String?, tag: String?) {

    }

    /**
     * Handled as an error path: voiceLevel is passed to handleError as the error code, with
     * resultTag.
     */
    override fun onSentenceEnd(text: String?, voiceLevel: Int, resultTag: String?) {
        ULog.i(TAG, "onQuarkASRError errorCode = $voiceLevel")
        handleError(text, voiceLevel, resultTag)
    }

    override fun onStart() {
        // Both keys are read through PelreTo with defaults "1" and 50 ms. When the app is in the
        // background the switch is deferred to onResume through pendingResume.
        val tokenExpiredEnabled = "1" == PelreTo.getString("enable_evo_voice_token_expired", "1")
        if (EvoVoiceSearchConfigHelper.isVoiceStyleTwo() && tokenExpiredEnabled) {
            val switchTime = PelreTo.getLong("evo_voice_switch_input_delay", 50L)
            if (ScreenMetrics.INSTANCE.isForeground) {
                EventDispatcher.getInstance().sendMessage(MessageIds.SWITCH_TO_TEXT_INPUT, 0, 0, VoiceStateCallback(this, switchTime))
            } else {
                pendingResume = true
            }
        }
    }

    override fun onAsrResult(text: String?, tag: String?, errorCode: Int) {

    }

    /**
     * Recognizer events are handled as errors, with no result tag.
     */
    override fun onAsrEvent(text: String?, event: VoiceRecognitionConstants.NuiEvent?, errorCode: Int) {
        ULog.i(TAG, "onNuiError errorCode = $errorCode")
        handleError(text, errorCode, null)
    }

    override fun onFinalResult(finish: Boolean, text: String?, extra: String?, resultTag: String?) {
        ULog.i(TAG, "finish = $finish, result = $text")
        // Results are dropped after a search was dispatched, after detaching, or before the
        // recognizer was started by startRecording.
        if (stopped || detached || !canResolveResult) {
            ULog.i(TAG, "不需要处理result = mHasStop = $stopped, mDetachedFromWindowed = $detached" + ", mCanResolveResult" + canResolveResult)
            return
        }
        // Kept even when not final, so a later timeout in showErrorTip can search the partial
        // text.
        resultText = text
        val evoVoiceSearchConfigHelper = EvoVoiceSearchConfigHelper
        if (finish) {
            // A finished but blank result is shown as an error. Code 240100 then goes through
            // showErrorTip's classification like any recognizer code.
            if (StringUtils2.isBlank(text)) {
                showErrorTip(240100, resultTag)
            } else {
                var delayFlag = false
                // With style two and VAD, recording is stopped here. delayFlag chooses a 200 ms
                // delayed dismiss so the searching tip stays visible for a moment; otherwise the
                // panel closes at once.
                if (evoVoiceSearchConfigHelper.isVoiceStyleTwo() && isVadEnabled(triggerParams)) {
                    if ("1" == PelreTo.getString("enable_evo_voice_show_searching_tip", "1")) {
                        if (panel != null) {
                            panel!!.setRealTimeText(text)
                            panel!!.setTipViewText(ResourceUtil.getString(R.string.text_is_searching))
                        }
                        delayFlag = true
                        stopRecording(true, delayFlag)
                    } else {
                        delayFlag = false
                        stopRecording(true, delayFlag)
                    }
                } else {
                    // In other modes recording is not stopped here; only the cost timing is
                    // reported.
                    SpeechTimeStat.reportCost()
                }
                SpeechTimeStat.reportShow()
                // The search is dispatched before notifyResult, so the report carries the final
                // resultText with status DEFAULT_VALUE.
                stopAndSearch(text, resultTag)
                statusCode = DEFAULT_VALUE
                notifyResult()
            }
        } else {
            // Non-final results only update the live text, and only when real-time display is
            // configured.
            if (evoVoiceSearchConfigHelper.isRealTimeContentDisplayed()) {
                panel?.setRealTimeText(text)
            }
        }
    }

    override fun onVolume(i: Float) {
        // Maps the level into a 0..1 wave amplitude. For example, i = -60 gives -7.5, which is
        // inside -10..-5, so f = (-7.5 + 10) / 5 = 0.5. i = 0 clamps to -5, giving 1, and i = -100
        // clamps to -10, giving 0.
        val a = -10.0f
        val b = -5.0f
        val f = (Math.min(Math.max(i / 8f, a), b) - a) / (b - a)
        if (panel != null) {
            panel!!.setWaveAmplitude(f)
        }
    }

    override fun onVadEvent(tag: String?, event: VoiceRecognitionConstants.NuiEvent?, data: Any?) {

    }

    override fun setListener(listener: EditorEventListener?) {

    }

    override fun stop() {

    }

    /**
     * Completes a start that requestPermissionAndStart or onPermissionResult deferred until the
     * recognizer was ready. It always uses autoSearch false.
     */
    override fun onFinish() {
        if (pendingInit) {
            pendingInit = false
            ThreadManager.post(2) {
                startRecording(triggerParams, false)
            }
        }
    }

    override fun onPause() {
        ULog.i(TAG, "onPause()")
        // Leaving the screen cancels recognition without a result and closes the panel through
        // ThreadManager.post(2, ...).
        recognizer.cancel()
        ThreadManager.post(2) { dismissPanel(this@EvoVoiceAssistantState) }
    }

    override fun onResume() {
        // Sends the deferred text-input switch with a fixed 100 ms delay, then clears the flag.
        if (pendingResume) {
            if (ScreenMetrics.INSTANCE.isForeground) {
                EventDispatcher.getInstance().sendMessage(MessageIds.SWITCH_TO_TEXT_INPUT, 0, 0, VoiceStateCallback(this, 100L))
            } else {
                pendingResume = true
            }
            pendingResume = false
        }
    }

    override fun onDestroy() {
        dialog = null
    }

    override fun setWakeUpWord(word: String?) {
    }

    override fun onThemeChange() {
        if (panel != null) {
            panel!!.applyTheme()
        }
    }

    private fun startRecording(params: Map<String, String>?, autoSearch: Boolean) {
        // The network precheck ends the session before any UI is shown. Status 6 is reported
        // straight through VoiceStatUtil, not notifyResult, because finishPending is only set
        // further down.
        if (EvoVoiceSearchConfigHelper.isPreCheckNetworkEnabled() && !com.uc.util.base.net.NetworkUtil.isNetworkAvailable()) {
            statusCode = 6
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.voice_evo_network_error_tip), 0)
            VoiceStatUtil.reportVoiceSearch("", statusCode, triggerParams?.get("trigger_mode"), sourceType, autoSearch)
            return
        }
        // Any running recognition is cancelled before a new one is started.
        recognizer.cancel()
        // The dialog and panel are created together once and then reused. Listeners are attached
        // only in style two, so in other styles touching outside does not cancel the dialog.
        if (dialog == null) {
            dialog = BaseProDialog(context).also { dialog ->
                dialog.window?.run {
                    setBackgroundDrawableResource(R.color.transparent)
                    setDimAmount(0f)
                    setWindowAnimations(0)
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
                dialog.setRootBackgroundColor(Color.TRANSPARENT)
                dialog.setCanceledOnTouchOutside(false)
                EvoVoiceAssistantPanel(context).also { evoVoiceAssistantPanel ->
                    this@EvoVoiceAssistantState.panel = evoVoiceAssistantPanel
                    dialog.addNewRow().addView(this.panel)

                    if (EvoVoiceSearchConfigHelper.isVoiceStyleTwo()) {
                        dialog.setCanceledOnTouchOutside(true)
                        // Touching outside without VAD only closes the panel. With VAD it also
                        // cancels recording, which reports status 2, and switches to text input.
                        dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                            override fun onCancel(dialog: DialogInterface?) {
                                if (!isVadEnabled(triggerParams)) {
                                    dismissPanelAsync()
                                    return
                                }
                                cancelAndSwitchInput()
                            }
                        })
                        // Every dismissal, including the one made by dismissPanel, asks for text
                        // input to be restored.
                        dialog.setOnDismissListener(object: DialogInterface.OnDismissListener {
                            override fun onDismiss(p0: DialogInterface?) {
                                scheduleInputSwitch()
                            }
                        })
                        evoVoiceAssistantPanel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (!isVadEnabled(triggerParams)) {
                                    dismissPanelAsync()
                                    return
                                }
                                cancelAndSwitchInput()
                            }
                        })
                        // With VAD, an action on the retry state restarts recording with
                        // autoSearch true and gives a short haptic tick. Any other action cancels
                        // and switches to text input.
                        evoVoiceAssistantPanel.setOnClickListener(object : EvoVoiceAssistantPanel.PanelActionListener {
                            override fun onAction() {
                                if (!isVadEnabled(triggerParams)) {
                                    dismissPanelAsync()
                                    return
                                }
                                if (showNotRecognize) {
                                    showNotRecognize = false
                                    startRecording(triggerParams, true)
                                    try {
                                        val vibrator =
                                            AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                        if (vibrator.hasVibrator()) {
                                            // The vibration depends on the API level: Q and newer
                                            // use the predefined tick, O uses a one-shot of 20 ms
                                            // at amplitude 50, and older versions a plain 20 ms.
                                            // Exceptions from the vibrator are ignored.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                val vibrateEffect = VibrationEffect.createPredefined(
                                                    VibrationEffect.EFFECT_TICK
                                                )
                                                vibrator.vibrate(vibrateEffect)
                                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                val vibrateEffect = VibrationEffect.createOneShot(20L, 50)
                                                vibrator.vibrate(vibrateEffect)
                                            } else {
                                                vibrator.vibrate(20L)
                                            }
                                        }
                                    } catch (ignored: Exception) {

                                    }
                                } else {
                                    cancelAndSwitchInput()
                                }
                            }
                        })
                    }
                }
            }
        }
        // Live text follows the config, but for ASR model type one it is shown only with VAD. For
        // example, display enabled with type one and vad "0" hides it.
        var showRealtime = EvoVoiceSearchConfigHelper.isRealTimeContentDisplayed()
        if (EvoVoiceSearchConfigHelper.isAsrModelTypeOne() && showRealtime) {
            val vad = isVadEnabled(params)
            showRealtime = vad
        }
        panel!!.setRealTimeResultViewVisibility(showRealtime)
        val window = dialog!!.window
        // For style two or style "1", y_to_top=120 pins the dialog to the top at y 120, adds
        // FLAG_ALT_FOCUSABLE_IM and uses adjust-resize. A value that does not parse falls back to
        // y 0. Without the key, the dialog goes to the bottom with y 0 and soft input mode 0.
        val voiceSearchStyleSetting = EvoVoiceSearchConfigHelper.isVoiceStyleTwo() || "1" == EvoVoiceSearchConfigHelper.getVoiceSearchStyle()
        if (voiceSearchStyleSetting && window != null) {
            if (params != null && params.containsKey("y_to_top")) {
                val yToTop = StringUtils2.parseIntOrDefault(params["y_to_top"], 0)
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                val params = window.attributes
                if (params != null) {
                    params.gravity = Gravity.TOP
                    params.y = yToTop
                    window.attributes = params
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                val params = window.attributes
                if (params != null) {
                    params.gravity = Gravity.BOTTOM
                    params.y = 0
                    window.attributes = params
                    window.setSoftInputMode(0)
                }
            }
        }
        // Resets the session flags before show(). Callbacks from the previous session read these
        // same fields.
        stopped = false
        active = true
        detached = false
        stopRequested = false
        finishPending = true
        resultText = ""
        panel!!.setDefaultViewState(isVadEnabled(params))
        panel!!.setRealTimeText(ResourceUtil.getString(R.string.text_recognizing_voice))
        dialog!!.show()
        // Stays false until the recognizer is started below, so results that arrive in between are
        // dropped by onFinalResult.
        canResolveResult = false
        this.autoSearch = autoSearch
        VoiceTagStore.getInstance().setVoiceTag(triggerParams?.get("trigger_mode"))
        ULog.i(TAG, "展示录音panel")
        if (stopRequested) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.voice_evo_recording_time_little), 0)
            statusCode = 4
            notifyResult()
            return
        }
        // Recognition starts only if show() left the dialog showing.
        if (dialog!!.isShowing) {
            ULog.i(TAG, "startP2TMode")
            canResolveResult = true
            val sessionId = sessionId
            var params4m2: HashMap<String, String?>? = null
            // Only style two passes options: vad as "1" or "0", plus the two silence limits copied
            // unchanged when present. Other styles pass null.
            if (EvoVoiceSearchConfigHelper.isVoiceStyleTwo()) {
                params4m2 = HashMap<String, String?>()
                params4m2["vad"] = if (isVadEnabled(params)) "1" else "0"
                if(params != null && params.containsKey("max_end_silence")) {
                    params4m2["max_end_silence"] = params["max_end_silence"]
                }
                if (params != null && params.containsKey("max_start_silence")) {
                    params4m2["max_start_silence"] = params["max_start_silence"]
                }
            }
            recognizer.startP2TMode2(sessionId, params4m2)
            EventDispatcher2.getInstance().sendNotification(NotificationIds.VOICE_RECORD_START)
            // Tells web pages that recording began. dismissPanel sends the matching status "0".
            JsSdkManager.getInstance().sendEvent("QKEVT_GLOBAL_SearchRecordStatus", JSONObject().apply {
                try {
                    put("status", "1")
                } catch (t: Throwable) {

                }
            })
            panel!!.startWaveAnimation()
        }
    }

    /**
     * Classifies errorCode in a fixed order: retryable or no connection first, then no speech,
     * then timeout, otherwise a generic error. Each case picks a tip and a statusCode. For
     * example, a timeout while resultText is "weather" still searches "weather" and sets status 3.
     */
    private fun showErrorTip(errorCode: Int, resultTag: String?) {
        var tip: String? = null
        // Tips and the report happen only while a dialog exists and the session is active. The
        // recognizer is still cancelled in every case.
        var shouldShow: Boolean = dialog != null && active
        var hasSearch = false
        var hasToast = true
        recognizer.cancel()
        if (shouldShow) {
            if (recognizer.isRetryable(errorCode) || !NetworkUtil.isConnected()) {
                tip = ResourceUtil.getString(R.string.voice_evo_network_error_tip)
                statusCode = 6
            } else {
                if (recognizer.isNoSpeechCode(errorCode)) {
                    tip = ResourceUtil.getString(R.string.voice_recording_error_tip)
                    statusCode = 7
                } else {
                    if (recognizer.isTimeoutCode(errorCode)) {
                        tip = ResourceUtil.getString(if (recognizer is QuarkAsrModel) R.string.voice_too_long_speech_55s else R.string.voice_too_long_speech)
                        statusCode = 3
                        if (StringUtils2.isNotBlank(resultText)) {
                            stopAndSearch(resultText, resultTag)
                            hasSearch = true
                        } else {
                            hasSearch = false
                        }
                    } else {
                        tip = ResourceUtil.getString(R.string.voice_evo_recording_error_tip)
                        statusCode = 1
                    }
                }
            }
        }
        // Decides how the panel ends. A timeout that searched shows the searching tip and closes
        // after 200 ms.
        if (shouldShow
            && ("1" == PelreTo.getString("enable_evo_voice_show_searching_tip", "1"))
            && isVadEnabled(triggerParams)
            && statusCode == 3
            && hasSearch
        ) {
            if (panel != null) {
                panel!!.setTipViewText(ResourceUtil.getString(R.string.text_is_searching))
            }
            dismissPanelDelayed(true)
        } else if (("1" == PelreTo.getString("enable_evo_voice_not_recognize_opt", "1"))
            && shouldShow
            && isVadEnabled(triggerParams)
            && statusCode == 1
        ) {
            // For a generic error with VAD, the panel stays open in a retry state and no toast is
            // shown. The next panel action restarts recording.
            showNotRecognize = true
            if (panel != null) {
                panel!!.setTipViewText(ResourceUtil.getString(R.string.text_can_not_understand))
                panel!!.showRetryState()
                panel!!.setRealTimeResultViewVisibility(false)
            }
            hasToast = false
        } else {
            // In all other cases the panel closes at once.
            dismissPanelDelayed(false)
        }
        // The toast and the report are only given when the panel was shown. The statusCode set
        // above is what notifyResult reports.
        if (shouldShow) {
            if (hasToast) {
                ToastManager.getInstance().showToast(tip, 0)
            }
            notifyResult()
        }
    }

    /**
     * Clears active after showErrorTip, so a second error in the same session no longer shows a
     * tip or reports a result. Every error is still counted through StatAgent.
     */
    fun handleError(asrResult: String?, code: Int, resultTag: String?) {
        ULog.i(TAG, "handleError errorCode = $code")
        showErrorTip(code, resultTag)
        active = false
        val params: MutableMap<String, String?> = HashMap()
        params["error_code"] = "" + code
        params["qk_asr"] = if (EvoVoiceSearchConfigHelper.isAsrModelTypeOne()) "1" else "0"
        // cache_token is added only when a non-blank token is stored under QKNUI_ASR_TOKEN_DATA.
        val tokenStr = PrefsUtil.getString("QKNUI_ASR_TOKEN_DATA", "")
        if (StringUtils2.isNotBlank(tokenStr)) {
            params["cache_token"] = tokenStr
        }
        StatAgent.onEvent(19999, WebStatDef.VOICE_ERROR, params as MutableMap<String, String>)
    }

    /**
     * Returns true only when vad is exactly "1". A null map or a missing key counts as off.
     */
    private fun isVadEnabled(params: Map<String, String>?): Boolean {
        return if (params == null) false else StringUtils2.equalsNullSafe(params["vad"], "1")
    }

    /**
     * The flag is cleared synchronously, so a second call before the background task runs does not
     * queue another report.
     */
    private fun notifyResult() {
        if (finishPending) {
            ThreadManager.execute(Runnable {
                VoiceStatUtil.reportVoiceSearch(resultText, statusCode, triggerParams?.get("trigger_mode"), sourceType, autoSearch)
            })
            finishPending = false
        }
    }

    /**
     * Routes the recognized text by the current window. On the search page it follows
     * SearchPageModel's action; in other windows it follows the loaded URL. Most routes go through
     * dispatchSearchAction, and plain searches dispatch SEARCH.
     */
    private fun stopAndSearch(asrResult: String?, resultTag: String?) {
        // Set first, so any final result that arrives later in this session is ignored by
        // onFinalResult.
        stopped = true
        val config = PelreTo.getString("enable_opt_evo_search_judgement", "1")
        val isRepeatFeatureEnable = "1" == config
        Logger2.log(TAG, "stopAndSearch asrResult = $asrResult")
        val searchEventData = SearchEventData(false, asrResult, false, true, "", "", null)
        // Routing happens in the callback that receives the current window for GET_CURRENT_WINDOW.
        EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, object : ValueCallback<AbsWindow> {
            override fun onReceiveValue(absWindows: AbsWindow?) {
                if (absWindows is SearchPageWindow) {
                    searchEventData.setFromWeb(false)
                    val searchPageModel = SearchPageModel
                    val action = searchPageModel.getSearchAction()
                    // AI_WRITE needs the feature key or a panel that is not detached. If neither
                    // holds, an AI_WRITE action falls through to the later checks.
                    if (action === SearchAction.AI_WRITE && (isRepeatFeatureEnable || !detached)) {
                        searchEventData.setSource("searchbar_voice")
                        searchEventData.setSource("searchbar_voice")
                        dispatchSearchAction(searchEventData, "ai_write", MessageIds.OPEN_AI_WRITE)
                    } else if (action === SearchAction.AI_TRANSLATE) {
                        // The round id is saved for every route except ai_write and ai_pic.
                        saveRoundId(resultTag)
                        dispatchSearchAction(searchEventData, "ai_translate", MessageIds.OPEN_AI_TRANSLATE)
                    } else if (action ===
                        SearchAction.AI_SCHOLARSHIP
                    ) {
                        saveRoundId(resultTag)
                        dispatchSearchAction(searchEventData, "academic_search", MessageIds.OPEN_ACADEMIC_SEARCH)
                    } else if (action === SearchAction.AI_PIC ||
                        action === SearchAction.AI_VIDEO
                    ) {
                        MellaZoPanelNavigateManger.setNavigating(false)
                        dispatchSearchAction(searchEventData, "ai_pic", MessageIds.OPEN_AI_PIC)
                    } else if (action ===
                        SearchAction.AI_ANALYZE
                    ) {
                        saveRoundId(resultTag)
                        dispatchSearchAction(searchEventData, "ai_decision", MessageIds.OPEN_AI_DECISION)
                    } else if (action ===
                        SearchAction.AI_DEEP_THINK
                    ) {
                        saveRoundId(resultTag)
                        dispatchSearchAction(searchEventData, "", MessageIds.OPEN_DEEP_THINK)
                    } else if (searchPageModel.isNormalSearch()) {
                        saveRoundId(resultTag)
                        dispatchSearchAction(searchEventData, "", MessageIds.OPEN_AI_MODEL_SEARCH)
                    } else {
                        saveRoundId(resultTag)
                        if (searchPageModel.isCustomPageMode() && searchPageModel.hasAiToolId()) {
                            dispatchSearchAction(searchEventData, "", MessageIds.OPEN_DEEP_THINK)
                        } else {
                            EventDispatcher.getInstance().dispatchMessage(MessageIds.SEARCH, 0, 0, searchEventData)
                        }
                    }
                } else if (isRepeatFeatureEnable && absWindows !is BaseSearchWebWindow) {
                    if (absWindows is MellaZoPanelWindow) {
                        MellaZoPanelNavigateManger.setNavigating(false)
                        AiVideoCallbackRouter.dispatch(searchEventData.getQuery())
                    }
                } else {
                    // Web windows are routed by their URL through the same tool keys and messages
                    // as the search-page branch.
                    searchEventData.setFromWeb(true)
                    val currentUrl = absWindows!!.getUrl()
                    val toolConfigManager = SearchAiToolConfigManager.getInstance()
                    if (toolConfigManager.isObvoRoUrl(currentUrl)) {
                        searchEventData.setSource("searchbar_voice")
                        dispatchSearchAction(searchEventData, "ai_write", MessageIds.OPEN_AI_WRITE)
                    } else if (AiToolHelper.isSupplementTranslate(currentUrl)) {
                        saveRoundId(resultTag)
                        dispatchSearchAction(searchEventData, "ai_translate", MessageIds.OPEN_AI_TRANSLATE)
                    } else if (toolConfigManager.isScholarshipUrl(currentUrl)) {
                        saveRoundId(resultTag)
                        dispatchSearchAction(searchEventData, "academic_search", MessageIds.OPEN_ACADEMIC_SEARCH)
                    } else if (toolConfigManager.isMellaZoUrl(currentUrl) || toolConfigManager.isAiVideoUrl(currentUrl)) {
                        MellaZoPanelNavigateManger.setNavigating(false)
                        dispatchSearchAction(searchEventData, "ai_pic", MessageIds.OPEN_AI_PIC)
                    } else {
                        // The modality is parsed from the URL and attached to the event so deep
                        // think opens in that modality.
                        if (AiToolHelper.isDeepThinkKey(AiToolHelper.getModalityFromUrl(currentUrl))) {
                            saveRoundId(resultTag)
                            searchEventData.setModality(AiToolHelper.getModalityFromUrl(currentUrl))
                            dispatchSearchAction(searchEventData, "", MessageIds.OPEN_DEEP_THINK)
                        } else {
                            // An empty URL gives a null modality. Model search is used only when
                            // AiSearchModelConfigManager knows the modality; otherwise it is a
                            // plain search.
                            val modality =  if (TextUtils.isEmpty(currentUrl)) null else AiToolHelper.getModalityFromUrl(currentUrl)
                            if (!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(modality) && AiSearchModelConfigManager.getInstance().findByModality(modality) != null) {
                                saveRoundId(resultTag)
                                searchEventData.setModality(AiToolHelper.getModalityFromUrl(currentUrl))
                                dispatchSearchAction(searchEventData, "", MessageIds.OPEN_AI_MODEL_SEARCH)
                            } else {
                                saveRoundId(resultTag)
                                EventDispatcher.getInstance().dispatchMessage(MessageIds.SEARCH, 0, 0, searchEventData)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * For tools marked isUBox, sends OPEN_UBOX_TOOL with a UboxPageCallback that carries the key,
     * the data and the original msgId. Otherwise msgId is sent directly; for example, a non-UBox
     * ai_translate sends OPEN_AI_TRANSLATE.
     */
    private fun dispatchSearchAction(searchEventData: SearchEventData, toolKey: String, msgId: Int) {
        val toolData = SearchAiToolConfigManager.getInstance().findToolByKey(toolKey)
        if (toolData != null && toolData.isUBox) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_UBOX_TOOL, 0, 0, UboxPageCallback(toolKey, searchEventData, msgId))
        } else {
            EventDispatcher.getInstance().sendMessage(msgId, 0, 0, searchEventData as Any?)
        }
    }

    /**
     * A blank tag is skipped, leaving any earlier stored round id in place.
     */
    private fun saveRoundId(resultTag: String?) {
        if (StringUtils2.isNotBlank(resultTag)) {
            QueryHistory.getInstance().putString("search_live_round_id", resultTag)
        }
    }

    /**
     * Both paths end in dismissPanelAsync, so the dismissal itself is always posted. delay adds
     * 200 ms before that post.
     */
    fun dismissPanelDelayed(delay: Boolean) {
        val dismissRunnable = Runnable { dismissPanelAsync() }
        if (delay) {
            ThreadManager.postDelayed(2, dismissRunnable, 200L)
        } else {
            dismissRunnable.run()
        }
    }

    fun markDetached() {
        detached = true
    }

    /**
     * stopRequested is set and the timing mark taken before recognizer.stop(), which comes after
     * the optional dismiss.
     */
    fun stopRecording(showing: Boolean, anim: Boolean) {
        stopRequested = true
        SpeechTimeStat.markStart()
        if (showing) {
            dismissPanelDelayed(anim)
        }
        recognizer.stop()
    }

    fun showRecognizingTip() {
        val recognizeTip = ResourceUtil.getString(R.string.text_is_recognizing)
        if (panel != null) {
            panel!!.setTipViewText(recognizeTip)
        }
    }

    /**
     * Posts dismissPanel through ThreadManager.post(2, ...) so the dialog is closed from that
     * queue.
     */
    private fun dismissPanelAsync() {
        ThreadManager.post(2) {
            dismissPanel(this@EvoVoiceAssistantState)
        }
    }

    /**
     * Reports the session with status 2. This takes effect only if no report was sent yet.
     */
    fun cancelRecording() {
        dismissPanelAsync()
        recognizer.cancel()
        statusCode = 2
        notifyResult()
    }

    /**
     * Runs on every dialog dismissal in style two. Background cases wait for onResume.
     */
    private fun scheduleInputSwitch() {
        val switchTime = PelreTo.getLong("evo_voice_switch_input_delay", 50L)
        if (ScreenMetrics.INSTANCE.isForeground) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SWITCH_TO_TEXT_INPUT, 0, 0, VoiceStateCallback(this, switchTime))
        } else {
            pendingResume = true
        }
    }

    /**
     * Cancels with status 2, then asks for text input after the configured delay (50 ms by
     * default).
     */
    private fun cancelAndSwitchInput() {
        cancelRecording()
        val switchTime = PelreTo.getLong("evo_voice_switch_input_delay", 50L)
        if (ScreenMetrics.INSTANCE.isForeground) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SWITCH_TO_TEXT_INPUT, 0, 0, VoiceStateCallback(this, switchTime))
        } else {
            pendingResume = true
        }
    }

    /**
     * Session state is stored before the permission check, so denial reports and later starts use
     * this trigger's source, session id and parameters.
     */
    override fun requestPermissionAndStart(source: Int, sessionId: String?, params: Map<String, String>?) {
        statusCode = DEFAULT_VALUE
        this.sessionId = sessionId
        sourceType = source
        triggerParams = params
        StartupTalraNor.recordPause("Voice")
        // With permission, recording starts posted, or waits in pendingInit until onFinish if the
        // recognizer is not ready.
        if (PermissionRequestManager.getInstance().hasPermission(context, "android.permission.RECORD_AUDIO")) {
            if (recognizer.hasInit()) {
                ThreadManager.post(2) {
                    startRecording(params, false)
                }
            } else {
                pendingInit = true
            }
            return
        }

        // Without permission, a non-VAD session reports status 5 right away, before the request is
        // made.
        if (!isVadEnabled(params)) {
            statusCode = 5
            finishPending = true
            notifyResult()
        }

        // The result goes to onPermissionResult, which acts only for VAD triggers.
        PermissionsUtil.requestRecordAudioPermission({ result -> onPermissionResult(params, result) }, PermissionDialogConfig(PermissionDialogConfig.PermissionDialogConfigBuilder().apply {
            setPositiveText(ResourceUtil.getString(R.string.voice_search_audio_permission_desc_content))
            setMessage(ResourceUtil.getString(R.string.audio_permission_desc_title))
            setNeedSettings(true)
            setErrorTipKey("VoiceAssistant_StartRecord")
        }))
    }

    /**
     * Only VAD sessions act here. A grant starts recording or defers it to onFinish, and a denial
     * reports status 5; non-VAD sessions were already reported before the request.
     */
    private fun onPermissionResult(params: Map<String, String>?, result: Boolean) {
        if (result) {
            if (isVadEnabled(params)) {
                if (recognizer.hasInit()) {
                    ThreadManager.post(2) {
                        startRecording(params, false)
                    }
                } else {
                    pendingInit = true
                }
            }
        } else {
            if (isVadEnabled(params)) {
                statusCode = 5
                finishPending = true
                notifyResult()
            }
        }
    }


    companion object {

        private const val TAG = "EvoVoiceAssistantState"
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun updatePanelVoiceState(state: EvoVoiceAssistantState, voiceActive: Boolean) {
            // No-op before the panel has been built.
            state.panel?.updateVoiceState(voiceActive)
        }

        @JvmStatic
        fun dismissPanel(state: EvoVoiceAssistantState) {
            // panel!! relies on startRecording building the panel together with the dialog.
            // Dismissing in style two also triggers the text-input switch through the dismiss
            // listener.
            if (state.dialog != null) {
                state.panel!!.stopWaveAnimation()
                state.dialog!!.dismiss()
                JsSdkManager.getInstance().sendEvent("QKEVT_GLOBAL_SearchRecordStatus", JSONObject().apply {
                    try {
                        put("status", "0")
                    } catch (t: Throwable) {

                    }
                })
            }
        }
    }

}
