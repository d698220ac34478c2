/*
 * Reacts to search bar callbacks by starting voice input through EventDispatcher messages, showing
 * or hiding the soft keyboard, giving haptic feedback and logging stat events. Every stat call
 * reuses the same statParams map, so a qk_asr value written on clear or dismiss stays in it for
 * later events. Clear, reset and dismiss set the panel as navigating, and show sets it back to
 * false.
 */
package com.alrivik.feature.mellazo2.dialog

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.context2.AppContextHolder
import app.keyboard.KeyboardManager
import app.keyboard.StatusBarHelper
import app.sysinfo.DimenUtil
import app.voice.trigger.VoiceTriggerLauncher
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.searchpage.main.SearchStatKeys
import com.alrivik.feature.searchpage.searchbar.SearchBarListener
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.SystemUtil
import log.Logger2
import asr.importer.AsrConstants
import message.EventDispatcher
import message.MessageIds

class MellaZoSearchActionHandler(
    private val mellaZoView: MellaZoViewNew,
    private val statParams: HashMap<String, String>
) : SearchBarListener {
    /**
     * Starts voice input with trigger_mode 1; max_start_silence is added only when the ASR model
     * type is one.
     */
    override fun onSearchCleared() {
        MellaZoPanelNavigateManger.setNavigating(true)
        val map: HashMap<String, String> = HashMap()
        map["trigger_mode"] = "1"
        if (EvoVoiceSearchConfigHelper.isAsrModelTypeOne()) {
            map["max_start_silence"] =
                EvoVoiceSearchConfigHelper.getAsrMaxStartSilence().toString()
        }
        // With the keyboard open, the message is sent only if the editor and its EditText exist,
        // and it carries a y_to_top position; with the keyboard closed, it is sent without a
        // position.
        if (KeyboardManager.isOpened()) {
            if (mellaZoView.searchEditor != null && mellaZoView.searchEditor?.editText != null) {
                // place the voice input panel relative to the bottom of the search editor
                val location = IntArray(2)
                mellaZoView.searchEditor!!.getLocationOnScreen(location)
                val startY: Int =
                    location[1] + mellaZoView.searchEditor!!.height
                val screenHeight = ResourceUtil.screenHeight
                // y_to_top is the editor bottom minus (250dp plus the status bar height) plus
                // topOffset: an editor at y 600 with height 100 gives startY 700, and with 250dp
                // as 750px and a 60px status bar the value before topOffset is -110.
                val YTerminal: Int =
                    DimenUtil.dpToPx(250.0f) + StatusBarHelper.getStatusBarHeight()
                map["y_to_top"] = ((startY - YTerminal) + AsrConstants.topOffset).toString()
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_START_VOICE_INPUT, 1, 0, map)
            }
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_START_VOICE_INPUT, 1, 0, map)
        }
        // Written into the shared map, so later stat calls from this handler also carry this flag.
        statParams["qk_asr"] =
            if (EvoVoiceSearchConfigHelper.isAsrModelTypeOne()) "1" else "0"
        StatAgent.statClick(SearchStatKeys.SEARCH_CLEARED, statParams)
    }

    override fun onTextSubmitted(text: String?) {
        StatAgent.statExpose(SearchStatKeys.TEXT_SUBMITTED, statParams)
    }

    /**
     * The EditText is asked for focus in both branches, before the keyboard is shown or hidden.
     */
    override fun onFocusChanged(isFocus: Boolean) {
        mellaZoView?.searchEditor?.editText?.requestFocus()
        if (isFocus) {
            Logger2.log("IWindow", "SearchPageWindow onAction: showKeyboard")
            // API 30 and up passes the EditText to showSoftInput; older versions call
            // forceShowSoftInput with only the context.
            if (Build.VERSION.SDK_INT >= 30) {
                SystemUtil.showSoftInput(
                    mellaZoView.context,
                    mellaZoView.searchEditor?.editText
                )
            } else {
                SystemUtil.forceShowSoftInput(mellaZoView.context)
            }
        } else {
            SystemUtil.hideSoftInput(
                mellaZoView.context,
                mellaZoView.searchEditor?.editText
            )
        }
    }

    override fun onShow() {
        MellaZoPanelNavigateManger.setNavigating(false)
        StatAgent.statClick(SearchStatKeys.SHOW, statParams)
    }

    override fun onDetachedFromWindow() {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_VOICE_INPUT_DETACHED)
    }

    override fun onHide() {
        StatAgent.statExpose(SearchStatKeys.HIDE, statParams)
    }

    override fun onStart() {
        StatAgent.statExpose(SearchStatKeys.START, statParams)
    }

    /**
     * Works like onSearchCleared but uses trigger_mode 0, skips the keyboard check and sends no
     * y_to_top.
     */
    override fun onReset() {
        MellaZoPanelNavigateManger.setNavigating(true)
        val map: HashMap<String, String> = HashMap()
        map["trigger_mode"] = "0"
        if (EvoVoiceSearchConfigHelper.isAsrModelTypeOne()) {
            map["max_start_silence"] =
                EvoVoiceSearchConfigHelper.getAsrMaxStartSilence().toString()
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_START_VOICE_INPUT, 1, 0, map)
        StatAgent.statClick(SearchStatKeys.RESET, statParams)
    }

    override fun onDismiss() {
        MellaZoPanelNavigateManger.setNavigating(true)
        // Only voice style two restarts the voice trigger and gives a short tick vibration.
        if (EvoVoiceSearchConfigHelper.isVoiceStyleTwo()) {
            VoiceTriggerLauncher.instance.startVoiceTrigger(1)
            // Any exception while getting or using the vibrator is dropped, so the dismiss stat
            // below still runs.
            try {
                val vibrator: Vibrator
                vibrator = AppContextHolder.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (vibrator.hasVibrator()) {
                    // API 29 and up uses the predefined tick, 26 to 28 a 20 ms one-shot at
                    // amplitude 50, and older versions a plain 20 ms vibrate.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val effect =
                            VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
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
        statParams["qk_asr"] =
            if (EvoVoiceSearchConfigHelper.isAsrModelTypeOne()) "1" else "0"
        StatAgent.statClick(SearchStatKeys.DISMISS, statParams)
    }
}
