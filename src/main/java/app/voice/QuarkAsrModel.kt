/*
 * Adapts the ASR manager to the VoiceControl interface. startP2TMode2 stores a round tag,
 * registers the callback once, and starts either auto (VAD) or manual recognition with parameters
 * merged from the caller and remote config. Manager events come back through asrListener to
 * onAsrEvent. It drops events whose tag differs from the current one and routes the rest to
 * handlers that update shared round state and call voiceListener. Two delayed runnables, armed on
 * start events, enforce silence limits by calling stop(). The end and error handlers clear
 * recognizing and remove both runnables.
 */
package app.voice

import android.text.TextUtils
import app.asr.AsrLog
import app.util5.StringUtils2
import cms.PelreTo
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.qkasr.QkASRCallback
import com.alrivik.feature.qkasr.QkASRConstants
import com.alrivik.feature.qkasr.QkASRManager
import com.alrivik.feature.voice.NuiEventListener
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import speech.SpeechTimeStat

class QuarkAsrModel(
    private val voiceListener: NuiEventListener?,
    val asrModelType: EvoVoiceSearchConfigHelper.AsrModelType
) : VoiceControl {

    /**
     * Set by initIfNeed, so the config and callback are registered only on the first call.
     */
    private var initialized = false
    /**
     * Tag of the latest start. Events with another tag are ignored, so late events from a previous
     * round are dropped.
     */
    private var asrTag: String? = null
    /**
     * Latest full recognised text. It stays empty until an update arrives, which the start-silence
     * runnable checks.
     */
    private var lastResult = ""
    private var recognizing = false
    /**
     * Set by the end-silence timeout. It makes handleRecognitionEnd report error 3 after the
     * partial text.
     */
    private var endSilenceTimedOut = false
    /**
     * Set by cancel() and cleared on the next start event. While it is set, handleRecognitionEnd
     * calls no listener.
     */
    private var cancelled = false

    private val asrListener: QkASRCallback = QkASRCallback { tag, event, jsonObject, param ->
        onAsrEvent(tag, event, jsonObject, param)
    }

    private fun onAsrEvent(
        tag: String?,
        event: QkASRConstants.ASREvent,
        jsonObject: JSONObject?,
        param: HashMap<String, Any>?
    ) {
        AsrLog.logInfo(
            "QuarkASRModel",
            "onASREvent: tag = $tag, event = $event, jsonObject = $jsonObject, param = $param"
        )
        // TextUtils.equals treats two nulls as equal, so an event with a null tag passes before
        // any start has set asrTag.
        if (!TextUtils.equals(tag, asrTag)) return
        when (event) {
            QkASRConstants.ASREvent.EVENT_VAD_START -> handleSpeaking(param)
            QkASRConstants.ASREvent.EVENT_P2T_START -> handleRecognitionStart()
            QkASRConstants.ASREvent.EVENT_P2T_UPDATE,
            QkASRConstants.ASREvent.EVENT_VAD_UPDATE -> handleTextUpdate(param)
            QkASRConstants.ASREvent.EVENT_VAD_END,
            QkASRConstants.ASREvent.EVENT_P2T_END -> handleRecognitionEnd(event, param)
            QkASRConstants.ASREvent.EVENT_RMS_DB_UPDATE -> handleRMSDBUpdate(param)
            QkASRConstants.ASREvent.EVENT_MIC_ERROR,
            QkASRConstants.ASREvent.EVENT_CONNECTION_ERROR -> handleError(event, param)
            else -> {}
        }
    }

    /**
     * Resets per-round state and re-arms the end-silence timer. If recognition is still running
     * 55000 ms later, the timer sets the timeout flag and calls stop. Removing the runnable first
     * keeps only one pending.
     */
    private fun handleRecognitionStart() {
        AsrLog.logInfo("QuarkASRModel", "handleRecognitionStart")
        recognizing = true
        endSilenceTimedOut = false
        lastResult = ""
        cancelled = false
        AsrLog.logInfo("QuarkASRModel", "postEndSilentTimeoutRunnable")
        ThreadManager.removeRunnable(endSilentTimeoutRunnable)
        ThreadManager.postDelayed(2, endSilentTimeoutRunnable, END_SILENT_TIMESOUT)
    }

    /**
     * A VAD start does the same resets and also arms the start-silence timer. Its delay comes from
     * remote "search_asr_max_start_silence", defaulting to 6000 ms.
     */
    private fun handleSpeaking(param: HashMap<String, Any>?) {
        AsrLog.logInfo("QuarkASRModel", "handleRecognitionStart")
        recognizing = true
        endSilenceTimedOut = false
        lastResult = ""
        cancelled = false
        AsrLog.logInfo("QuarkASRModel", "postEndSilentTimeoutRunnable")
        ThreadManager.removeRunnable(endSilentTimeoutRunnable)
        ThreadManager.postDelayed(2, endSilentTimeoutRunnable, END_SILENT_TIMESOUT)
        AsrLog.logInfo("QuarkASRModel", "postStartSilentTimeoutRunnable")
        ThreadManager.removeRunnable(startSilentTimeoutRunnable)
        ThreadManager.postDelayed(
            2, startSilentTimeoutRunnable,
            PelreTo.getIntParam("search_asr_max_start_silence", START_SILENT_TIMESOUT).toLong()
        )
    }

    /**
     * Calls stop only when recognition is still running and no text has arrived. For example,
     * speech detected but no update within 6000 ms ends the round.
     */
    private val startSilentTimeoutRunnable = Runnable {
        AsrLog.logInfo(
            "QuarkASRModel", "mStartSilentTimeoutRunnable: mIsRecognizing = "
                    + recognizing + ", mLastResult = " + lastResult
        )
        if (recognizing && TextUtils.isEmpty(lastResult)) {
            stop()
        }
    }

    private val endSilentTimeoutRunnable = Runnable {
        AsrLog.logInfo("QuarkASRModel", "mEndSilentTimeoutRunnable: mIsRecognizing = $recognizing")
        if (recognizing) {
            endSilenceTimedOut = true
            stop()
        }
    }

    /**
     * Only a String totalText is used. It replaces lastResult rather than appending to it, and is
     * reported as a non-final result with -1.
     */
    private fun handleTextUpdate(param: HashMap<String, Any>?) {
        if (param == null) {
            AsrLog.logError("QuarkASRModel", "handleTextUpdate: param == null, return")
            return
        }
        AsrLog.logInfo("QuarkASRModel", "handleTextUpdate: start")
        if (param["totalText"] is String) {
            val tag: String? = getTag(param)
            val roundId: String? = getRoundId(param)
            lastResult = param["totalText"] as String? ?: ""
            AsrLog.logInfo(
                "QuarkASRModel", "handleTextUpdate: mLastResult = $lastResult"
                        + ", totalText = " + param["totalText"]
            )
            voiceListener?.onNuiFinish(false, lastResult, -1, tag, roundId)
        }
    }

    /**
     * When not cancelled and a listener exists: after an end-silence timeout, it reports the last
     * partial text as non-final, then error 3, which isRetryable accepts. Otherwise it reports the
     * final text and marks the show time from param "currentTimeMillis" or now; a P2T end also
     * posts VoiceTipRunnable. The state cleanup afterwards always runs.
     */
    private fun handleRecognitionEnd(event: QkASRConstants.ASREvent, param: HashMap<String, Any>?) {
        AsrLog.logInfo("QuarkASRModel", "handleRecognitionEnd: mIsCancel = $cancelled")
        val roundId: String? = getRoundId(param)
        val tag: String? = getTag(param)
        if (voiceListener != null && !cancelled) {
            AsrLog.logInfo("QuarkASRModel", "handleRecognitionEnd: onNuiResult , lastResult = $lastResult")
            if (endSilenceTimedOut) {
                voiceListener.onNuiFinish(false, lastResult, -1, tag, roundId)
                voiceListener.onNuiError(tag, 3, roundId)
            } else {
                if (event == QkASRConstants.ASREvent.EVENT_P2T_END) {
                    ThreadManager.post(VoiceTipRunnable())
                }
                val now = System.currentTimeMillis()
                SpeechTimeStat.markShow(
                    if (param == null || param["currentTimeMillis"] == null) now
                    else (param["currentTimeMillis"] as Long)
                )
                voiceListener.onNuiFinish(true, lastResult, -1, tag, roundId)
            }
        }
        AsrLog.logInfo("QuarkASRModel", "setIsNotRecognizingAndRemoveTimeoutRunnable")
        recognizing = false
        ThreadManager.removeRunnable(endSilentTimeoutRunnable)
        ThreadManager.removeRunnable(startSilentTimeoutRunnable)
    }

    private fun handleRMSDBUpdate(param: HashMap<String, Any>?) {
        if (param == null) {
            AsrLog.logError("QuarkASRModel", "handleRMSDBUpdate: param == null, return")
            return
        }
        AsrLog.logError("QuarkASRModel", "handleRMSDBUpdate: start")
        // The volume is forwarded only when rmsDb is a Float; any other type is ignored.
        if (param["rmsDb"] is Float) {
            val rmsDb = param["rmsDb"] as Float
            AsrLog.logInfo("QuarkASRModel", "handleRMSDBUpdate: rmsDb = $rmsDb")
            voiceListener?.onVolumeChanged(rmsDb)
        }
    }

    private fun handleError(event: QkASRConstants.ASREvent, param: HashMap<String, Any>?) {
        AsrLog.logInfo("QuarkASRModel", "handleError: event = $event, param = $param")
        val tag: String? = getTag(param)
        val roundId: String? = getRoundId(param)
        // A mic error maps to 1, which isNoSpeechCode accepts, and a connection error maps to 2,
        // which isTimeoutCode accepts.
        val errorType = when (event) {
            QkASRConstants.ASREvent.EVENT_MIC_ERROR -> 1
            QkASRConstants.ASREvent.EVENT_CONNECTION_ERROR -> 2
            else -> 999999999
        }
        voiceListener?.onNuiError(tag, errorType, roundId)
        AsrLog.logInfo("QuarkASRModel", "setIsNotRecognizingAndRemoveTimeoutRunnable")
        recognizing = false
        ThreadManager.removeRunnable(endSilentTimeoutRunnable)
        ThreadManager.removeRunnable(startSilentTimeoutRunnable)
    }

    /**
     * Only String values count; a missing key or another type yields null. getTag below follows
     * the same rule.
     */
    private fun getRoundId(param: HashMap<String, Any>?): String? =
        if (param != null && param["roundId"] is String) {
            param["roundId"].toString()
        } else null

    private fun getTag(param: HashMap<String, Any>?): String? =
        if (param != null && param["tag"] is String) {
            param["tag"].toString()
        } else null

    private fun initIfNeed() {
        AsrLog.logInfo("QuarkASRModel", "initIfNeed")
        if (!initialized) {
            AsrLog.logInfo("QuarkASRModel", "initialize")
            QkASRManager.getInstance().setConfig(ReleaseAsrConfig(this))
            QkASRManager.getInstance().addCallback(asrListener)
            initialized = true
        }
    }

    /**
     * Returns a copy of the caller's options, or null for null options, which startP2TMode2
     * replaces with an empty map.
     */
    private fun generateParams(options: Map<String, String>?): HashMap<String, String>? {
        if (options == null) {
            AsrLog.logError("QuarkASRModel", "generateParams: options == null, return")
            return null
        }
        val asrParams = HashMap(options)
        if (options.containsKey("max_start_silence")) {
            options["max_start_silence"]?.let { asrParams["max_start_silence"] = it }
        }
        if (options.containsKey("max_end_silence")) {
            options["max_end_silence"]?.let { asrParams["max_end_silence"] = it }
        }
        return asrParams
    }

    /**
     * The codes here match the ones this class reports: 1 for mic error, 2 for connection error, 3
     * for end-silence timeout.
     */
    override fun isTimeoutCode(code: Int): Boolean {
        return code == 2
    }

    override fun isRetryable(code: Int): Boolean {
        return code == 3
    }

    override fun isNoSpeechCode(code: Int): Boolean {
        return code == 1
    }

    override fun hasInit(): Boolean {
        initIfNeed()
        return initialized
    }

    /**
     * Returns the manager's isActive result after making sure initialisation has run.
     */
    override fun stop(): Boolean {
        AsrLog.logInfo("QuarkASRModel", "stop")
        initIfNeed()
        return QkASRManager.getInstance().isActive()
    }

    /**
     * Setting cancelled makes the next end event produce no listener callbacks.
     */
    override fun cancel(): Boolean {
        AsrLog.logInfo("QuarkASRModel", "cancel")
        initIfNeed()
        cancelled = true
        return QkASRManager.getInstance().isActive()
    }

    override fun startP2TMode2(asrTag: String, params: Map<String, String>?) {
        AsrLog.logInfo("QuarkASRModel", "startP2TMode: tag = $asrTag, options = $params")
        // The tag is stored before recognition starts, so events triggered by this start pass the
        // tag filter.
        this.asrTag = asrTag
        initIfNeed()
        val asrParams = generateParams(params) ?: HashMap()
        // Taken from remote config with default "0", and it overrides any caller value for the
        // same key.
        asrParams["do_not_use_unet_ws"] =
            PelreTo.getParam("cms_close_evo_voice_unet_ws", "0")
        // "vad" = "1" selects auto recognition with PART audio. Otherwise manual recognition gets
        // p2t_max_response from remote config (default "4000"), and its audio type is PART unless
        // "cms_asr_manaual_stream_stop" is false.
        if (params != null && StringUtils2.equalsNullSafe("1", params["vad"])) {
            AsrLog.logInfo("QuarkASRModel", "startVAD, asrOptions = $asrParams")
            QkASRManager.getInstance().startAutoRecognition(
                asrTag, "kkframenew_quark_asr",
                QkASRConstants.SendAudioType.PART, asrParams
            )
        } else {
            asrParams["p2t_max_response"] =
                PelreTo.getParam("cms_p2t_max_waiting_time", P2T_TIMEOUT)
            AsrLog.logInfo("QuarkASRModel", "startP2T, asrOptions = $asrParams")
            val audioType = if (PelreTo.getBoolParam("cms_asr_manaual_stream_stop", true))
                QkASRConstants.SendAudioType.PART
            else
                QkASRConstants.SendAudioType.TOTAL
            QkASRManager.getInstance().startManualRecognition(
                asrTag, "kkframenew_quark_asr",
                audioType, asrParams
            )
        }
    }

    /**
     * Times are in milliseconds. P2T_TIMEOUT is a string because the recognition parameters map
     * holds strings.
     */
    companion object {
        private const val END_SILENT_TIMESOUT = 55000L
        private const val START_SILENT_TIMESOUT = 6000
        private const val P2T_TIMEOUT = "4000"
    }
}
