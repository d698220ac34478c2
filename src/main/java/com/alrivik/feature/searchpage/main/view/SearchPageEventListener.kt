/*
 * Reacts to search bar events for a SearchPageWindow by starting voice search, moving focus,
 * vibrating and recording statistics. Voice search starts go out as START_VOICE_SEARCH messages
 * with a parameter map. Its trigger_mode is "1" after a clear and "0" after a reset, and
 * max_start_silence is added when the ASR model is type one. Stats come from the window's
 * buildStatParams, which gets the text only on submit; clear and dismiss add qk_asr as "1" or "0"
 * by the same model check.
 */
package com.alrivik.feature.searchpage.main.view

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
import app.keyboard.KeyboardManager
import app.keyboard.StatusBarHelper
import message.EventDispatcher
import message.MessageIds
import app.sysinfo.DimenUtil
import app.voice.trigger.VoiceTriggerLauncher

internal class SearchPageEventListener(private val window: SearchPageWindow) :
    SearchBarListener {
    override fun onSearchCleared() {
        val currentAsrModelUsed = "1"
        val param = HashMap<String, String>()
        param["trigger_mode"] = "1"
        val configHelper = EvoVoiceSearchConfigHelper
        if (configHelper.isAsrModelTypeOne()) {
            param["max_start_silence"] = configHelper.getAsrMaxStartSilence().toString()
        }
        // With the keyboard open the message also carries y_to_top, and nothing is sent if the
        // window has no search page.
        if (KeyboardManager.isOpened()) {
            if (window.searchPage != null) {
                val location = IntArray(2)
                val searchBar = window.searchPage.getSearchBar()
                searchBar.getLocationOnScreen(location)
                // Bar top on screen plus its height minus 250 dp: top 300 px, height 100 px and
                // 250 dp as 500 px give −100; then the status bar height is subtracted and
                // AsrConstants.topOffset added.
                val x = location[1] + searchBar.height - DimenUtil.dpToPxInt(250f)
                val y = x - StatusBarHelper.getStatusBarHeight() + AsrConstants.topOffset
                param["y_to_top"] = y.toString()
                EventDispatcher.getInstance().sendMessage(MessageIds.START_VOICE_SEARCH, 1, 0, param)
            }
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.START_VOICE_SEARCH, 1, 0, param)
        }
        val evoStatMap = window.buildStatParams(null)
        // Yields "1" when the model is type one and "0" otherwise.
        currentAsrModelUsed.let {
            if (!configHelper.isAsrModelTypeOne()) {
                "0"
            } else {
                it
            }
        }.let { evoStatMap.put("qk_asr", it) }
        StatAgent.trackEventWithMap(SearchStatKeys.SEARCH_CLEARED, evoStatMap)
    }

    override fun onTextSubmitted(text: String?) {
        StatAgent.trackSimpleEventWithMap(SearchStatKeys.TEXT_SUBMITTED, window.buildStatParams(text))
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        // Focus is requested on the edit text first, whatever hasFocus is.
        window.searchPage.getSearchBar().getEditText()?.requestFocus()
        if (hasFocus) {
            window.searchPage.scrollUp()
        } else {
            // On focus loss the page does not scroll; SEARCH_INPUT_FOCUS goes out through
            // sendMessageSync instead.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.SEARCH_INPUT_FOCUS)
        }
    }

    override fun onShow() {
        StatAgent.trackEventWithMap(SearchStatKeys.SHOW, window.buildStatParams(null))
    }

    override fun onDetachedFromWindow() {
        EventDispatcher.getInstance().postMessage(MessageIds.SEARCH_BAR_DETACHED)
    }

    override fun onHide() {
        StatAgent.trackSimpleEventWithMap(SearchStatKeys.HIDE, window.buildStatParams(null))
    }

    override fun onStart() {
        StatAgent.trackSimpleEventWithMap(SearchStatKeys.START, window.buildStatParams(null))
    }

    /**
     * Same parameters as a clear but with trigger_mode "0" and never y_to_top, whatever the
     * keyboard state.
     */
    override fun onReset() {
        val param = HashMap<String, String>()
        param["trigger_mode"] = "0"
        val configHelper = EvoVoiceSearchConfigHelper
        if (configHelper.isAsrModelTypeOne()) {
            param["max_start_silence"] = configHelper.getAsrMaxStartSilence().toString()
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.START_VOICE_SEARCH, 1, 0, param)
        StatAgent.trackEventWithMap(SearchStatKeys.RESET, window.buildStatParams(null))
    }

    override fun onDismiss() {
        val configHelper = EvoVoiceSearchConfigHelper

        // Only voice style two starts the voice trigger and gives a short haptic tick.
        if (configHelper.isVoiceStyleTwo()) {
            VoiceTriggerLauncher.instance.startVoiceTrigger(1)
            try {
                val context: Context = AppContextHolder.getAppContext()
                val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (vibrator.hasVibrator()) {
                    // API 29 and up use the predefined tick, 26 to 28 a 20 ms one-shot at
                    // amplitude 50, and older versions a plain 20 ms vibration.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val vibrationEffect = VibrationEffect.createPredefined(
                            VibrationEffect.EFFECT_TICK
                        )
                        vibrator.vibrate(vibrationEffect)
                    } else if (Build.VERSION.SDK_INT >= 26) {
                        val vibrationEffect = VibrationEffect.createOneShot(20, 50)
                        vibrator.vibrate(vibrationEffect)
                    } else {
                        vibrator.vibrate(20)
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        val statMap = window.buildStatParams(null)
        statMap.put("qk_asr", if (configHelper.isAsrModelTypeOne()) "1" else "0")
        StatAgent.trackEventWithMap(SearchStatKeys.DISMISS, statMap)
    }
}
