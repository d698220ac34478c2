/*
 * Drives voice input and statistics for the search bar of AiVideoViewNew. Clearing and resetting
 * both send SHOW_VOICE_INPUT with a config map holding the trigger mode and, for ASR model type
 * one, a start-silence limit. The clear path also places the panel under the editor when the
 * keyboard is open. Panel and voice actions report StatAgent events with the shared params map,
 * which the voice paths stamp with qk_asr first. Focus changes show or hide the soft keyboard, and
 * dismissal can restart the voice trigger with a short vibration.
 */
package com.alrivik.feature.aipicvideo

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.context2.AppContextHolder
import asr.importer.AsrConstants
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.searchpage.main.SearchStatKeys
import com.alrivik.feature.searchpage.searchbar.SearchBarListener
import com.ucweb.common.util.SystemUtil
import app.keyboard.KeyboardManager
import app.keyboard.StatusBarHelper
import log.Logger2
import message.EventDispatcher
import message.MessageIds
import app.sysinfo.DimenUtil
import app.voice.trigger.VoiceTriggerLauncher
import java.util.HashMap

class AiVideoVoiceInputListener(
    private val view: AiVideoViewNew,
    private val params: HashMap<String, String>
) : SearchBarListener {
    override fun onSearchCleared() {
        // trigger_mode is 1 here and 0 in onReset; both paths otherwise send the message with the
        // same arguments.
        val floatRecordConfig = HashMap<String, String>()
        floatRecordConfig["trigger_mode"] = "1"
        val helper = EvoVoiceSearchConfigHelper
        if (helper.isAsrModelTypeOne()) {
            floatRecordConfig["max_start_silence"] = helper.getAsrMaxStartSilence().toString()
        }
        // With the keyboard open, the message is sent only when the editor and its EditText both
        // exist; otherwise no panel is shown.
        if (KeyboardManager.isOpened()) {
            if (view.searchEditor != null && view.searchEditor?.editText != null) {
                val result = IntArray(2)
                view.searchEditor?.getLocationOnScreen(result)
                val statusBarHeight = StatusBarHelper.getStatusBarHeight()
                // Anchor the voice panel to the bottom edge of the search editor
                val yToTop = result[1] + view.searchEditor!!.height - DimenUtil.dpToPx(250f) - statusBarHeight + AsrConstants.topOffset
                // Stored as a decimal string; for example, editor top 800 px, height 120, 250 dp
                // as 750 px at density 3, status bar 60 and offset 0 give 800 + 120 - 750 - 60 =
                // 110.
                floatRecordConfig["y_to_top"] = yToTop.toString()
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_VOICE_INPUT, 1, 0, floatRecordConfig)
            }
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_VOICE_INPUT, 1, 0, floatRecordConfig)
        }
        // params is kept across calls, so the qk_asr value from the latest voice action also goes
        // out with later panel reports.
        params["qk_asr"] = if (helper.isAsrModelTypeOne()) "1" else "0"
        StatAgent.onEvent(SearchStatKeys.VOICE_CLICK, params)
    }

    override fun onTextSubmitted(text: String?) {
        StatAgent.onCustomEvent(SearchStatKeys.TEXT_SUBMIT, params)
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        // Focus is requested on the EditText whatever hasFocus is, before the keyboard is shown or
        // hidden.
        view.searchEditor?.editText?.requestFocus()
        if (hasFocus) {
            Logger2.log("IWindow", "SearchPageWindow onAction: showKeyboard")
            // API 30 and above shows the keyboard for the EditText itself; older versions use the
            // forced show on the view's context.
            if (Build.VERSION.SDK_INT >= 30) {
                SystemUtil.showSoftInput(view.context, view.searchEditor?.editText)
            } else {
                SystemUtil.forceShowSoftInput(view.context)
            }
        } else {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.HIDE_KEYBOARD)
        }
    }

    override fun onShow() {
        StatAgent.onEvent(SearchStatKeys.PANEL_SHOW, params)
    }

    override fun onDetachedFromWindow() {
        EventDispatcher.getInstance().postMessage(MessageIds.SEARCH_BAR_DETACHED)
    }

    override fun onHide() {
        StatAgent.onCustomEvent(SearchStatKeys.PANEL_HIDE, params)
    }

    override fun onStart() {
        StatAgent.onCustomEvent(SearchStatKeys.PANEL_START, params)
    }

    override fun onReset() {
        // This local map shadows the params field; the field is used only for the statistic on the
        // last line.
        val params = HashMap<String, String>()
        params["trigger_mode"] = "0"
        val helper = EvoVoiceSearchConfigHelper
        if (helper.isAsrModelTypeOne()) {
            params["max_start_silence"] = helper.getAsrMaxStartSilence().toString()
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_VOICE_INPUT, 1, 0, params)
        StatAgent.onEvent(SearchStatKeys.VOICE_RESET_CLICK, this.params)
    }

    override fun onDismiss() {
        val helper = EvoVoiceSearchConfigHelper
        // Only voice style two restarts the trigger and vibrates; the qk_asr stamp and VOICE_PRESS
        // report happen on every dismissal.
        if (helper.isVoiceStyleTwo()) {
            VoiceTriggerLauncher.instance.startVoiceTrigger(1)
            // Any exception while vibrating is swallowed, so the statistic below is still
            // reported.
            try {
                val vibrator = AppContextHolder.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (vibrator.hasVibrator()) {
                    // API 29 and above uses the predefined tick, API 26 to 28 a 20 ms one-shot at
                    // amplitude 50, and older versions a plain 20 ms vibration.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                        vibrator.vibrate(effect)
                    } else if (Build.VERSION.SDK_INT >= 26) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20L, 50))
                    } else {
                        vibrator.vibrate(20L)
                    }
                }
            } catch (e: Exception) {
            }
        }
        params["qk_asr"] = if (helper.isAsrModelTypeOne()) "1" else "0"
        StatAgent.onEvent(SearchStatKeys.VOICE_PRESS, params)
    }
}
