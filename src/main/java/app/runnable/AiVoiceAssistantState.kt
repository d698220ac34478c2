/*
 * Runs a voice-input panel: it gets the record-audio permission, opens a dialog holding an ASR
 * panel, starts a recognition engine chosen from the caller's options, and turns the engine's
 * callbacks into panel updates, listener calls and stat events. Control enters through
 * requestPermissionAndStart, which reaches showPanel either at once or later through onFinish when
 * the service is not ready yet. Engine callbacks (onFinalResult, onSentenceEnd, onAsrEvent,
 * onVolume, onStart) are filtered by supportsTag and share per-round flags such as state,
 * recordingActive, hasStopped and canResolveResult, which showPanel resets and which cancelRecord,
 * finishRecord and handleError change. reportState sends the round's state at most once per
 * pending flag. The result listener is held weakly and is set or dropped through updateState.
 */
package app.runnable

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.ulog.ULog
import com.uc.util.base.net.NetworkUtil as BaseNetworkUtil
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat.qk_export.WelleVex2CollapseClickListener
import com.alrivik.chat.qk_export.AIVoiceDialogListener
import app.chat.core.ChatModuleHolder
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.voice.VoiceAssistantService
import com.alrivik.feature.voice.VoiceRecognitionConstants
import com.alrivik.services.permission.PermissionDialogConfig as PermissionRequest
import com.alrivik.services.permission.PermissionRequestManager
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.startup.StartupTalraNor
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder as ContextManager
import app.cms.PelreTo
import app.editor.EditorEventListener
import message.EventDispatcher
import message.MessageIds
import event.NotificationCenter
import event.NotificationIds
import app.prefs2.PrefsUtil
import app.stat4.SpmUtils
import app.stat4.StatEvent
import util.StringUtils
import app.voice.QuarkAsrModel
import app.voice.VoiceControl
import app.voice.VoiceControlImpl
import app.voice.callback.VoiceListener
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import org.json.JSONObject

/**
 * Each instance owns one lazily built dialog and panel, which are reused across rounds until
 * onDestroy clears the dialog.
 */
class AiVoiceAssistantState(
    private val mContext: Context,
    private val mProcessor: VoiceAssistantService
) : VoiceListener {
    private var dialog: BaseProDialog? = null
    private var asrView: WelleVex2CollapseClickListener? = null
    /**
     * The caller's entry code, stored by requestPermissionAndStart and reported as "from".
     */
    private var startFrom = 0
    /**
     * Tag of the current round; getTaskId replaces an empty value with "asr_chat_default_tag", so
     * the tag check in supportsTag never sees it empty.
     */
    private var taskId: String? = null
    /**
     * Result code sent by reportState: 0 on start and success, 2 after cancelRecord, 5 on a
     * permission refusal, and 1, 3, 6 or 7 from handleError. A value of 2 makes onFinalResult drop
     * further results.
     */
    private var state = 0
    /**
     * Options of the last requestPermissionAndStart; handleError, onFinalResult, onFinish and
     * retryAfterNotRecognized read them later.
     */
    private var options: Map<String, String>? = null
    /**
     * Picks the engine again from the options on every showPanel.
     */
    private val modelFactory = AsrEngineSelector(mProcessor, EvoVoiceSearchConfigHelper.AsrModelType.VOLCANO)
    /**
     * Set whenever a round or a permission refusal needs a report; reportState clears it, so later
     * calls in the same round send nothing.
     */
    private var statReportPending = false
    /**
     * Set once a final or partial result has gone to the listener; onFinalResult then ignores the
     * engine's later results.
     */
    private var hasStopped = false

    /**
     * Weak so that this long-lived state does not keep the chat's listener alive; every use must
     * handle a cleared reference.
     */
    private var listenerRef: WeakReference<AIVoiceDialogListener>? = null
    /**
     * The four stat events share page and spm values and differ only in event name.
     */
    private val resultStat = StatEvent.of("Page_external_web", "ai_voice_state_result", SpmUtils.create("9132271", "ai_voice", "state"), "ai_chat")
    private val timeStat = StatEvent.of("Page_external_web", "ai_voice_state_time", SpmUtils.create("9132271", "ai_voice", "state"), "ai_chat")
    private val errorStat = StatEvent.of("Page_external_web", "ai_voice_state_error", SpmUtils.create("9132271", "ai_voice", "state"), "ai_chat")
    private val tokenExpiredStat = StatEvent.of("Page_external_web", "ai_voice_state_token_expired", SpmUtils.create("9132271", "ai_voice", "state"), "ai_chat")
    private var asrModel: VoiceControl? = null
    /**
     * Set by onDetachedFromWindow and cleared by showPanel; while set, results are ignored.
     */
    private var detachedFromWindow = false
    /**
     * Kept false while showPanel configures the dialog and set true just before the engine starts,
     * so results that arrive earlier are dropped.
     */
    private var canResolveResult = false
    /**
     * isRetry of the last showPanel, reported as "retry".
     */
    private var retry = false
    /**
     * Set only by finishRecord; the cost_time fields subtract it from the current time.
     */
    private var startTime: Long = 0
    private var recordFinished = false
    /**
     * True from showPanel until an error callback ends the round; handleError classifies an error
     * only while it is true, so only the first error of a round gets a toast and a state.
     */
    private var recordingActive = false
    /**
     * Set when a start arrives before mProcessor is ready; onFinish consumes it.
     */
    private var pendingShow = false

    /**
     * Either posts the dismissal 200 ms later, which leaves a tip such as "searching" visible
     * briefly, or starts it now; dismissAsync itself still posts the dialog work.
     */
    private fun dismissWithDelay(useDelay: Boolean) {
        val runnable = Runnable { dismissAsync() }
        if (useDelay) {
            ThreadManager.postDelayed(2, runnable, 200L)
        } else {
            runnable.run()
        }
    }

    /**
     * Writes the default into the field as well as returning it, so later calls see the same tag.
     */
    private fun getTaskId(): String? {
        if (TextUtils.isEmpty(taskId)) {
            taskId = "asr_chat_default_tag"
        }
        return taskId
    }

    /**
     * Latest text from onFinalResult, reset to empty in showPanel; handleError passes it on as a
     * result when a round times out.
     */
    private var recognitionResult: String? = null

    /**
     * Cancels the engine and tells the listener first, then maps the code to a tip, a state and a
     * panel outcome: keep the panel with a "searching" tip, keep it open for a tap to retry, or
     * dismiss it at once.
     */
    private fun handleError(errorCode: Int) {
        val TAG = "AIVoiceAssistantState"

        ULog.e(TAG, "handleError errorCode = $errorCode,mRecognitionResult=$recognitionResult")

        if (this.asrModel != null) {
            this.asrModel!!.cancel()
        }
        if (this.listenerRef != null) {
            val listener = this.listenerRef!!.get()
            if (listener != null) {
                listener.onError(errorCode)
            }
        }

        val model = this.asrModel
        var handled = false
        var hasResult = false
        var showToast = true
        val CMS_KEY_SHOW_SEARCHING_TIP = "ai_enable_evo_voice_show_searching_tip"
        val CMS_CONFIG_KEY_NOT_RECOGNIZE_OPT = "ai_enable_evo_voice_not_recognize_opt"
        var realToastErrorMsg = ""
        // Only an active round with a dialog and engine is classified; otherwise handled stays
        // false, the final else dismisses at once, and no toast or state report follows.
        if (this.dialog != null && this.recordingActive && model != null) {
            // A retryable code, or one received while offline, takes the network-error branch with
            // state 6; only non-retryable codes received online are split further.
            if (!model.isRetryable(errorCode) && NetworkUtil.isNetworkConnected()) {
                if (model.isNoSpeechCode(errorCode)) {
                    realToastErrorMsg = ResourceUtil.getString(R.string.ai_voice_recording_error_tip)
                    this.state = 7
                } else if (model.isTimeoutCode(errorCode)) {
                    // The timeout tip differs for the QuarkAsrModel engine.
                    realToastErrorMsg = if (this.asrModel is QuarkAsrModel) ResourceUtil.getString(R.string.voice_too_long_speech_55s) else ResourceUtil.getString(R.string.ai_voice_too_long_speech)
                    this.state = 3
                    // Example: a VAD round times out after the engine gave "weather today" as
                    // partial text; that text goes to the listener as the result, hasStopped
                    // blocks a later duplicate, and the branch below shows "searching".
                    if (StringUtils.isNotBlank(this.recognitionResult)) {
                        val finalResult = this.recognitionResult
                        this.hasStopped = true
                        if (this.listenerRef != null) {
                            val callback = this.listenerRef!!.get()
                            callback?.onResult(finalResult)
                        }
                        hasResult = true
                    }
                } else {
                    realToastErrorMsg = ResourceUtil.getString(R.string.ai_voice_evo_recording_error_tip)
                    this.state = 1
                }
            } else {
                realToastErrorMsg = ResourceUtil.getString(R.string.ai_voice_evo_network_error_tip)
                this.state = 6
            }
            handled = true
        }

        // Both CMS switches default to "1", so these branches apply unless the config turns them
        // off; the first needs a timeout whose partial text was delivered in a VAD round.
        if (handled && "1" == PelreTo.getString(CMS_KEY_SHOW_SEARCHING_TIP, "1")
            && isVadEnabled(options) && this.state == 3 && hasResult
        ) {

            if (this.asrView != null) {
                val tipText = ResourceUtil.getString(R.string.ai_text_is_searching)
                this.asrView!!.setTipViewText(tipText)
            }
            // A delayed dismissal keeps the "searching" tip visible; the toast below is still
            // shown.
            this.dismissWithDelay(true)
        } else if ("1" == PelreTo.getString(CMS_CONFIG_KEY_NOT_RECOGNIZE_OPT, "1") && handled && isVadEnabled(options) && this.state == 1) {

            // A not-understood VAD round keeps the panel open with a tip and no toast; this flag
            // lets the next tap on the panel restart through retryAfterNotRecognized.
            this.notRecognized = true
            if (this.asrView != null) {
                val tipText = ResourceUtil.getString(R.string.ai_text_can_not_understand)
                this.asrView!!.setTipViewText(tipText)
                this.asrView!!.showTipView()
            }
            showToast = false
        } else {
            // Every other case, including an unhandled error, closes the panel at once.
            this.dismissWithDelay(false)
        }

        if (handled) {
            if (showToast) {
                // errorToastGravity keeps the last value taken from options, starting at 5.
                ToastManager.getInstance().showToast(realToastErrorMsg, 0, this.errorToastGravity.toInt())
            }
            this.reportState()
        }
    }

    /**
     * Only the exact value "1" under the key "vad" counts; a null map gives false.
     */
    private fun isVadEnabled(map: Map<String, String>?): Boolean {
        return if (map == null) false else StringUtils.equals(map["vad"], "1")
    }

    /**
     * Set only by the not-understood branch of handleError and cleared on the next retry, so one
     * such round allows one retry.
     */
    private var notRecognized = false

    /** The panel's tap listener (ForwardingCallback) runs this through [Companion.retryAfterNotRecognized]. */
    private fun retryAfterNotRecognized() {
        // Taps on the panel do nothing unless the last round ended as not understood.
        if (notRecognized) {
            notRecognized = false
            // Passing true marks the new round as a retry in the state report.
            showPanel(this.options, true)
            try {
                // A failed cast or vibration call is swallowed, so the restart above still stands.
                val systemService = ContextManager.getApplicationContext().getSystemService("vibrator")
                val vibrator = systemService as Vibrator
                if (vibrator.hasVibrator()) {
                    val sdkInt = Build.VERSION.SDK_INT
                    // Predefined effects exist from API level 29 and VibrationEffect from 26;
                    // older devices get a plain 20 ms vibration.
                    if (sdkInt >= 29) {
                        val effect = VibrationEffect.createPredefined(2)
                        vibrator.vibrate(effect)
                    } else if (sdkInt >= 26) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20L, 50))
                    } else {
                        vibrator.vibrate(20L)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private var pausedInBackground = false
    /**
     * Starts one recording round: checks the network if configured, replaces the engine, builds
     * the dialog on first use, places it, resets the round flags, applies colors from options,
     * shows the dialog and starts the engine with the task tag.
     */
    private fun showPanel(options: Map<String, String>?, isRetry: Boolean) {
        val TAG = "AIVoiceAssistantState"
        val config = VoiceSearchConfig

        // When the pre-check is on and the device is offline, the round ends with state 6 and a
        // toast; no dialog is shown and statReportPending is not set here.
        if (config.isPreCheckNetworkEnabled() && !BaseNetworkUtil.isConnected()) {
            ULog.d(TAG, "showVoiceAssistantPage networkConnected=false ")
            state = 6
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_voice_evo_network_error_tip), 0)
        } else {
            // Any engine left from an earlier round is cancelled before a new one is chosen, so
            // two engines do not report to this object at once.
            if (asrModel != null) {
                asrModel?.cancel()
            }
            asrModel = modelFactory.selectAsrEngine(options)
            // The dialog, panel and their listeners are built once; later rounds reuse them, so a
            // style change after the first build does not re-attach the listeners below.
            if (dialog == null) {
                val baseProDialog = BaseProDialog(mContext)
                dialog = baseProDialog
                val window = dialog!!.getWindow()
                if (window != null) {
                    window.setBackgroundDrawableResource(R.color.transparent)
                    window.setDimAmount(0.0f)
                    window.setWindowAnimations(0)
                    window.clearFlags(2)
                }
                dialog!!.setRootBackgroundColor(0)
                dialog!!.setCanceledOnTouchOutside(false)
                asrView = ChatModuleHolder.moduleProvider.getAsrModule().createPanel(mContext)
                dialog!!.addNewRow().addView(asrView!!.view)

                // Only in style two can the panel be dismissed by touching outside it or by
                // tapping it; each path cancels the round through cancelRecord.
                if (config.isSearchStyleTwo()) {

                    dialog!!.setCanceledOnTouchOutside(true)
                    dialog!!.setOnCancelListener { dialog ->
                        cancelRecord()
                        PelreTo.getLong("evo_voice_switch_input_delay", 50L)
                        if (!ScreenMetrics.INSTANCE.isForeground()) {
                            pausedInBackground = true
                        }
                    }

                    // The dismiss listener fires for every dismissal, including those from
                    // dismissAsync, and forwards it to the listener as onDismiss.
                    dialog!!.setOnDismissListener({ dialogInterface ->
                        PelreTo.getLong("evo_voice_switch_input_delay", 50L)
                        if (!ScreenMetrics.INSTANCE.isForeground()) {
                            pausedInBackground = true
                        }

                        if (listenerRef != null) {
                            val callback = listenerRef!!.get()
                            callback?.onDismiss()
                        }
                    })
                    if (asrView != null) {
                        val clickView = asrView?.view
                        if (clickView != null) {
                            clickView.setOnClickListener { view ->
                                cancelRecord()
                                PelreTo.getLong("evo_voice_switch_input_delay", 50L)
                                if (!ScreenMetrics.INSTANCE.isForeground()) {
                                    pausedInBackground = true
                                }
                            }
                        }
                    }

                    // 未识别时点击面板重新开始录音并振动反馈
                    asrView?.setCustomOnClickListener(ForwardingCallback(this))
                }
            }

            // Placement runs on every round: with a y_to_top option the window is moved to that
            // offset and its flags and soft-input mode are set, otherwise those settings are reset
            // to the other placement.
            val dialogWindow = dialog!!.getWindow()
            if ((config.isSearchStyleTwo() || "1" == config.getVoiceSearchStyle()) && dialogWindow != null) {
                if (options != null && options.containsKey("y_to_top")) {
                    // Parsed with a default of 0.
                    val y = StringUtils.parseIntOrDefault(options.get("y_to_top"), 0)
                    dialogWindow.addFlags(131072)
                    val lp = dialogWindow.getAttributes()
                    if (lp != null) {
                        lp.gravity = 48
                        lp.y = y
                        dialogWindow.setAttributes(lp)
                        dialogWindow.setSoftInputMode(16)
                    }
                } else {
                    dialogWindow.clearFlags(131072)
                    val lp = dialogWindow.getAttributes()
                    if (lp != null) {
                        lp.gravity = 80
                        lp.y = 0
                        dialogWindow.setAttributes(lp)
                        dialogWindow.setSoftInputMode(0)
                    }
                }
            }

            // Per-round flags are reset before showing, so results or errors from the earlier
            // round, checked against these flags, see a fresh round.
            hasStopped = false
            recordingActive = true
            detachedFromWindow = false
            recordFinished = false
            statReportPending = true
            recognitionResult = ""

            // 非cms实验配置，直接从options传入
            /** 输入框颜色配置  */
            var themeColor: Int? = null
            var gradientColor: Int? = null
            var buttonColor: Int? = null
            var tipWarningColor: Int? = null
            val SHORTCUT_THEME_COLOR = "theme_color_int"
            val SHORTCUT_GRADIENT_COLOR = "gradient_color"
            val SHORTCUT_BUTTON_COLOR = "button_color"
            val SHORTCUT_TIP_WARNING_COLOR = "tip_warning_color"
            val ERROR_TOAST_GRAVITY_KEY = "error_toast_gravity"

            // Each color is passed only when its key is present; absent keys stay null for
            // setColors.
            if (options?.get(SHORTCUT_THEME_COLOR) != null) {
                themeColor = StringUtils.parseIntOrDefault(options?.get(SHORTCUT_THEME_COLOR), -1)
            }
            if (options?.get(SHORTCUT_GRADIENT_COLOR) != null) {
                gradientColor = options?.get(SHORTCUT_GRADIENT_COLOR)?.toInt()
            }
            if (options?.get(SHORTCUT_BUTTON_COLOR) != null) {
                buttonColor = options?.get(SHORTCUT_BUTTON_COLOR)?.toInt()
            }
            if (options?.get(SHORTCUT_TIP_WARNING_COLOR) != null) {
                tipWarningColor = options?.get(SHORTCUT_TIP_WARNING_COLOR)?.toInt()
            }

            var errorToastGravity: Byte? = null
            if (options?.get(ERROR_TOAST_GRAVITY_KEY) != null) {
                // toByteOrNull gives null for text that is not a number or lies outside -128..127,
                // and then the earlier gravity is kept.
                errorToastGravity = options?.get(ERROR_TOAST_GRAVITY_KEY)?.toByteOrNull()
                if (errorToastGravity != null) {
                    this.errorToastGravity = errorToastGravity
                }
            }

            asrView?.setColors(themeColor, gradientColor, buttonColor, tipWarningColor)
            asrView!!.setDefaultViewState(isVadEnabled(options))

            asrView!!.setResultText(ResourceUtil.getString(R.string.ai_text_recognizing_voice))

            // The listener's onShow follows the show call.
            dialog!!.show()
            if (listenerRef != null) {
                val listener = listenerRef!!.get()
                listener?.onShow()
            }

            // Cleared first so that a result arriving while the dialog opens is dropped until the
            // engine is started below.
            canResolveResult = false
            retry = isRetry
            ULog.i(TAG, "展示录音panel")
            if (recordFinished) {

                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_voice_evo_recording_time_little), 0)
                state = 4
                reportState()
            } else {
                // Recording starts only if the dialog actually became visible; otherwise the round
                // stays set up but no engine is started.
                if (dialog!!.isShowing()) {

                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_START_VOICE_RECORD)
                    ULog.i(TAG, "startRecord,mTaskId=" + getTaskId() + ",mASRModel=" + asrModel)

                    canResolveResult = true
                    if (asrModel != null) {
                        val taskId = getTaskId()
                        // Only style two sends parameters; other styles start the engine with null
                        // params.
                        var params: MutableMap<String, String?>? = null
                        if (config.isSearchStyleTwo()) {
                            params = HashMap<String, String?>()
                            params["vad"] = if (isVadEnabled(options)) "1" else "0"
                            // biz_id is sent only when present and non-empty; max_end_silence
                            // whenever its key exists, even with an empty value.
                            val isBizIDEmpty: Boolean = options?.get("biz_id").isNullOrEmpty()
                            if (isBizIDEmpty == false) {
                                params["biz_id"] = options?.get("biz_id")
                            }
                            if (options != null && options?.containsKey("max_end_silence") == true) {
                                params["max_end_silence"] = options["max_end_silence"]
                            }
                        }
                        asrModel?.startP2TMode2(taskId, params)
                    }
                    NotificationCenter.getInstance().sendNotification(NotificationIds.NOTIFY_VOICE_RECORD_START)

                    // Tells web pages through the JS SDK that recording is open ("1");
                    // dismissAsync sends "0" on the same event.
                    val jsSdk: JsSdkManager = JsSdkManager.getInstance()
                    val data: JSONObject = JSONObject()
                    val SKEY_STATUS: String = "status"
                    val STATUS_OPEN: String = "1"
                    try {
                        data.put(SKEY_STATUS, STATUS_OPEN)
                    } catch (throwable: Throwable) {

                    }
                    jsSdk.sendEvent("QKEVT_GLOBAL_SearchRecordStatus", data)

                    asrView!!.onRecordStart()

                }
            }

        }
    }

    /**
     * Sends the result stat at most once per pending flag; the fields are read when the posted
     * task runs, not when reportState is called.
     */
    private fun reportState() {
        if (statReportPending) {
            ThreadManager.execute {
                val map = HashMap<String, String?>()
                val costTime: Long = System.currentTimeMillis() - startTime
                map["state_type"] = "ai"
                map["cost_time"] = costTime.toString() + ""
                map["state"] = this.state.toString() + ""
                map["from"] = this.startFrom.toString() + ""
                map["retry"] = "" + this.retry
                StatAgent.onEvent(19999, resultStat, map)
            }

            statReportPending = false
        }

    }

    /**
     * Sends every engine error, whether handleError classified it or not, with the stored token
     * added when it is non-blank.
     */
    private fun reportError(tag: String?, event: VoiceRecognitionConstants.NuiEvent?, errorCode: Int) {
        // 上报底层收到的语音错误码
        val map = HashMap<String, String?>()
        map["event"] = event.toString() + ""
        map["tag"] = tag.toString() + ""
        map["error_code"] = errorCode.toString() + ""
        val cacheToken: String = PrefsUtil.getString("QKNUI_ASR_TOKEN_DATA", "")
        if (StringUtils.isNotBlank(cacheToken)) {
            map["cache_token"] = cacheToken
        }
        map["state"] = state.toString() + ""
        map["state_type"] = "ai"
        val costTime = System.currentTimeMillis() - this.startTime
        map["cost_time"] = costTime.toString() + ""
        StatAgent.onEvent(19999, errorStat, map)
    }

    /**
     * Any VoiceControlImpl engine accepts every tag; a QuarkAsrModel engine accepts only the
     * current task tag; other engines accept nothing, so their callbacks are ignored.
     */
    private fun supportsTag(tag: String?, method: String?): Boolean {
        val TAG = "AIVoiceAssistantState"

        ULog.i(
            TAG,
            "supportTag called,method=$method,tag=$tag,mTaskId=" + getTaskId() + ",mASRModel=" + asrModel
        )
        return this.asrModel is VoiceControlImpl || this.asrModel is QuarkAsrModel && !TextUtils.isEmpty(
            getTaskId()
        ) && TextUtils.equals(tag, getTaskId())
    }

    /**
     * Gravity for error toasts, kept across rounds and changed only through the
     * error_toast_gravity option.
     */
    private var errorToastGravity: Byte = 5
    /**
     * Timestamp of the last volume log line, used to limit logging to one line per 500 ms.
     */
    private var lastRmsLogTime: Long = 0

    /**
     * If the service is ready, the panel is shown through a posted task; otherwise the start waits
     * in pendingShow for onFinish.
     */
    private fun startRecordWhenReady(options: Map<String, String>?) {
        if (mProcessor.isReady()) {
            ThreadManager.post(2) {
                showPanel(options, false)
            }
        } else {
            ULog.d("AIVoiceAssistantState", "pending start to show")
            pendingShow = true
        }
    }

    /**
     * Clears the panel and dialog through a posted task; a null dialog, after onDestroy, makes it
     * a no-op.
     */
    private fun dismissAsync() {
        ULog.i("AIVoiceAssistantState", "dismiss()")
        ThreadManager.post(2) {
            if (dialog != null) {
                asrView!!.onHide()
                dialog!!.dismiss()
                val jsSdk: JsSdkManager = JsSdkManager.getInstance()
                val data: JSONObject = JSONObject()
                try {
                    data.put("status", "0")
                } catch (throwable: Throwable) {

                }
                jsSdk.sendEvent("QKEVT_GLOBAL_SearchRecordStatus", data)
            }
        }
    }

    /**
     * Called from outside; until the next showPanel, results are dropped.
     */
    fun onDetachedFromWindow() {
        detachedFromWindow = true
    }

    /**
     * Resets state to 0, stores tag, origin and options, then either starts at once or first asks
     * for the record-audio permission.
     */
    override fun requestPermissionAndStart(from: Int, taskId: String?, options: Map<String, String>?) {
        val TAG = "AIVoiceAssistantState"

        this.state = 0
        this.taskId = taskId ?: "asr_chat_default_tag"
        this.startFrom = from
        this.options = options
        StartupTalraNor.recordPause("Voice")
        val hasPermission: Boolean = PermissionRequestManager.getInstance().hasPermission(mContext, "android.permission.RECORD_AUDIO")
        ULog.i(TAG, "startRecord from$from tag:$taskId permission$hasPermission options:$options")

        if (hasPermission) {
            startRecordWhenReady(options)
        } else {
            // Without VAD, the refusal state 5 is reported before asking, and the callback below
            // neither reports nor starts; with VAD, state 5 is reported only if the user refuses,
            // and recording starts only if the user grants.
            if (!isVadEnabled(options)) {
                this.state = 5
                statReportPending = true
                reportState()
            }

            val permissionBuilder: PermissionRequest.PermissionDialogConfigBuilder = PermissionRequest.PermissionDialogConfigBuilder()
            permissionBuilder.setPositiveText(ResourceUtil.getString(R.string.voice_search_audio_permission_desc_content))
            permissionBuilder.setMessage(ResourceUtil.getString(R.string.audio_permission_desc_title))
            permissionBuilder.setNeedSettings(true)
            permissionBuilder.setDeniedText("VoiceAssistant_StartRecord")
            val permissionRequest: PermissionRequest = PermissionRequest(permissionBuilder)
            PermissionsUtil.requestRecordAudioPermission({ isGranted ->
                ULog.i(TAG, "startRecord onCheckSelfPermissionResult:$isGranted")
                if (isGranted) {
                    if (isVadEnabled(options)) {
                        this@AiVoiceAssistantState.startRecordWhenReady(options)
                    }
                } else if (isVadEnabled(options)) {
                    this@AiVoiceAssistantState.state = 5
                    this@AiVoiceAssistantState.statReportPending = true
                    this@AiVoiceAssistantState.reportState()
                }
            },
                permissionRequest)
        }
    }

    override fun setListener(listener: EditorEventListener?) {
    }

    override fun setWakeUpWord(wakeWord: String?) {
    }

    override fun onInterimText(tag: String?, info: String?) {
    }

    /**
     * 语音录音音量返回
     *
     *  @param volume
     */
    override fun onVolume(volume: Float) {
        // The log line is limited to one every 500 ms; the level is still updated on every call.
        val TAG = "AIVoiceAssistantState"
        if ((this.lastRmsLogTime < System.currentTimeMillis() - 500L)) {
            ULog.i(TAG, "onNuiRmsChanged " + volume)
            this.lastRmsLogTime = System.currentTimeMillis()
        }
        // The volume is divided by 8, clamped to -10..-5 and mapped to 0..1. Example: -60 gives
        // -7.5, then (−7.5 + 10) / 5 = 0.5; 0 clamps to -5 and gives 1; -100 clamps to -10 and
        // gives 0.
        var level = Math.min(Math.max(volume / 8, -10.0f), -5.0f)
        level = (level - -10.0f) / 5.0f
        asrView?.setVolume(level)

    }

    /**
     * ASR token 过期
     */
    override fun onStart() {

        // Despite its name, this callback reports the token-expired stat; the background flag is
        // set only in style two with the CMS switch on, its default.
        val AI_ENABLE_EVO_VOICE_TOKEN_EXPIRED_KEY = "enable_ai_voice_token_expired"
        val tokenExpired = ("1" == PelreTo.getString(AI_ENABLE_EVO_VOICE_TOKEN_EXPIRED_KEY, "1"))
        if (VoiceSearchConfig.isSearchStyleTwo() && tokenExpired) {
            PelreTo.getLong("evo_voice_switch_input_delay", 50L)
            if (!ScreenMetrics.INSTANCE.isForeground()) {
                this@AiVoiceAssistantState.pausedInBackground = true
            }
        }

        val map: MutableMap<String?, String?> = HashMap<String?, String?>()

        val costTime: Long = System.currentTimeMillis() - startTime
        map["state_type"] = "ai"
        map["cost_time"] = costTime.toString() + ""
        StatAgent.onEvent(19999, tokenExpiredStat, map)
    }

    override fun onVadEvent(tag: String?, nuiEvent: VoiceRecognitionConstants.NuiEvent?, data: Any?) {
    }

    /**
     * ASR 错误返回
     *
     *  @param taskId
     *  @param errorCode
     *  @param roundId
     */
    override fun onSentenceEnd(
        taskId: String?,
        errorCode: Int,
        roundId: String?
    ) {
        val TAG = "AIVoiceAssistantState"

        // Callbacks from an engine or task that this round does not accept are ignored.
        if (!supportsTag(taskId, "onQKASRError")) {
            return
        }

        ULog.e(TAG, "onQKASRError errorCode = $errorCode tag = $taskId, roundId = $roundId")
        handleError(errorCode)
        // Cleared only after handleError, which needs it true to classify the error; a second
        // error in the same round is then only cancelled, dismissed and logged.
        recordingActive = false
        reportError(taskId, null, errorCode)
    }


    /**
     * 返回结果
     *
     *  @param finish 是否为最终结果
     *  @param result
     *  @param taskId
     *  @param extra
     */
    override fun onFinalResult(
        finish: Boolean,
        result: String?,
        taskId: String?,
        extra: String?
    ) {
        val method = "handleResult"
        val TAG = "AIVoiceAssistantState"
        if (!supportsTag(taskId, method)) return
        val asrModel = this.asrModel
        ULog.i(TAG, "finish = $finish, result = $result,asrModel=$asrModel")

        // Results are dropped after the round has stopped, after detaching, before the engine
        // start, with no engine, or after a cancel (state 2).
        if (this.hasStopped || this.detachedFromWindow || !this.canResolveResult || asrModel == null || 2 == this.state) {
            ULog.i(TAG,
                "不需要处理result = mHasStop = " + this.hasStopped + ", mDetachedFromWindowed = " + this.detachedFromWindow + ", mCanResolveResult" + this.canResolveResult + ",mState=" + this.state)
        } else {
            // Kept so that a later timeout in handleError can still deliver the partial text.
            this.recognitionResult = result
            val config = VoiceSearchConfig
            val EXP_ENABLE_EVO_VOICE_SHOW_SEARCHING_KEY: String = "ai_enable_evo_voice_show_searching_tip"
            val CMS_ENABLE_EVO_VOICE_SHOW_SEARCHING_KEY: String = "1"
            if (finish) {

                // An empty final result is treated as an error with code 240100 and goes to no
                // listener as a result.
                if (TextUtils.isEmpty(result)) {

                    handleError(240100)
                    return
                } else {


                    // In style two with VAD, the final text and, if the switch is on, a
                    // "searching" tip stay visible for a delayed dismissal; otherwise the panel is
                    // dismissed at once. Either way finishRecord stops the engine.
                    if (config.isSearchStyleTwo() && isVadEnabled(this.options)) {
                        if (("1" == PelreTo.getString(EXP_ENABLE_EVO_VOICE_SHOW_SEARCHING_KEY, CMS_ENABLE_EVO_VOICE_SHOW_SEARCHING_KEY))) {
                            this.asrView?.setResultText(result)

                            asrView?.setTipViewText(ResourceUtil.getString(R.string.ai_text_is_searching))
                            this.finishRecord(true)
                        } else {
                            this.finishRecord(false)
                        }

                    } else {
                        // Outside style two with VAD, the panel is not closed here; only the
                        // timing stat is sent.
                        var map = HashMap<String, String?>()
                        val costTime: Long = System.currentTimeMillis() - this.startTime
                        map["state_type"] = "ai"
                        map["state"] = "" + this.state
                        map["cost_time"] = costTime.toString() + ""
                        StatAgent.onEvent(19999, timeStat, map)
                    }
                    // Set before the listener call, so a repeated final result for this round is
                    // ignored.
                    this.hasStopped = true
                    val listener = listenerRef?.get()
                    if (listener != null) {
                        listener.onResult(result)
                    }
                    // A delivered result ends the round with state 0.
                    state = 0
                    reportState()
                }
            } else {
                // Partial results update the panel text only when real-time content is enabled;
                // otherwise nothing is shown until the final result.
                if (config.isRealTimeContentEnabled) {
                    asrView?.setResultText(result)
                }
            }
        }
    }

    /**
     * 失败返回
     *
     *  @param taskId
     *  @param nuiEvent
     *  @param errorCode
     */
    override fun onAsrEvent(taskId: String?, nuiEvent: VoiceRecognitionConstants.NuiEvent?, errorCode: Int) {
        val method = "onNuiError"
        val TAG = "AIVoiceAssistantState"
        // Follows the same path as onSentenceEnd, but reports the engine event as well.
        if (!supportsTag(taskId, method)) return
        ULog.e(TAG, "onNuiError errorCode = $errorCode tag = $taskId, event = $nuiEvent")
        handleError(errorCode)
        recordingActive = false
        reportError(taskId, nuiEvent, errorCode)
    }

    override fun onAsrResult(tag: String?, text: String?, code: Int) {
    }

    /**
     * 主题变化
     */
    override fun onThemeChange() {
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        asrModel?.cancel()
        dialog?.dismiss()
        // Clearing the dialog makes the next showPanel build a new dialog and panel; dismissAsync
        // does nothing until then.
        dialog = null
    }

    /**
     * 暂停
     */
    override fun onPause() {
        val TAG = "AIVoiceAssistantState"
        ULog.i(TAG, "onPause()")
        val asrModel = asrModel
        // Cancels the engine and closes the panel, but leaves the round flags as they are; the
        // next showPanel resets them.
        asrModel?.cancel()
        dismissAsync()
    }

    override fun onResume() {
        // This only clears the flag the dismissal paths set when the app was not in the
        // foreground.
        if (pausedInBackground) {
            if (!ScreenMetrics.INSTANCE.isForeground()) {
                pausedInBackground = true
            }
            pausedInBackground = false
        }
    }


    /**
     * 停止录音
     */
    override fun stop() {
    }


    /**
     * 展示等待中的录音面板
     */
    override fun onFinish() {
        // Runs a show that was deferred by startRecordWhenReady, once, on the UI thread.
        if (pendingShow) {
            // Cleared first so that a second onFinish does not open the panel again.
            pendingShow = false
            ThreadManager.post(2) {
                showPanel(options, false)
            }
        }
    }

    /**
     * 关闭语音面板
     */
    fun cancelRecord() {
        val TAG = "AIVoiceAssistantState"
        ULog.i(TAG, "cancel()")
        dismissAsync()
        val asrModel = asrModel
        asrModel?.cancel()
        // State 2 also makes onFinalResult drop any result still arriving for this round.
        state = 2
        reportState()
        if (listenerRef != null) {
            val listener = listenerRef!!.get()
            listener?.onError(10086)
        }
    }


    /**
     * 录音完成
     */
    @JvmOverloads
    fun finishRecord(delayDismiss: Boolean) {
        val TAG = "AIVoiceAssistantState"
        ULog.i(TAG, "recordFinish called,delayDismiss=$delayDismiss")
        recordFinished = true
        startTime = System.currentTimeMillis()
        dismissWithDelay(delayDismiss)
        val asrModel = asrModel
        asrModel?.stop()
    }

    /**
     * 更新状态
     */
    fun updateState(args: Map<String, Any>) {

        if (args.containsKey("cancel")) {
            val cancel = args["cancel"] as Boolean
            ThreadManager.post(2) {
                this.asrView?.setCancelState(cancel)
            }
        }



        if (args.containsKey("callback")) {
            // A new callback replaces the earlier one, even while a round is running.
            val responseCallback = args["callback"] as AIVoiceDialogListener
            listenerRef = WeakReference(responseCallback)
        }
        if (args.containsKey("chat_release")) {
            val TAG = "AIVoiceAssistantState"
            var targetListener: AIVoiceDialogListener? = null
            val `object` = args["chat_release"]
            if (`object` is AIVoiceDialogListener) {
                targetListener = `object`
            }
            var curListener: AIVoiceDialogListener? = null
            if (this.listenerRef != null) {
                curListener = this.listenerRef!!.get()
            }

            ULog.i(TAG, "updateState chat release called, curListener:$curListener targetListener:$targetListener")

            //设置为null，避免当前语音实例持有AIVoiceDialogListener
            if (curListener != null && curListener == targetListener) {
                // Only the matching listener is dropped, so a release from an older chat does not
                // detach a newer chat's listener.
                this.listenerRef = null
            }
        }
    }

    /**
     * Static entry points let outside callers reach the private retry and dismiss methods.
     */
    companion object {
        /** Entry for the panel's ForwardingCallback: the tap on a panel left open after an unrecognised round. */
        @JvmStatic
        fun retryAfterNotRecognized(state: AiVoiceAssistantState) {
            state.retryAfterNotRecognized()
        }

        /** Entry for TaskRunnable. */
        @JvmStatic
        fun dismissAsync(state: AiVoiceAssistantState) {
            state.dismissAsync()
        }
    }
}
