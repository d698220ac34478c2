package com.alrivik.feature.player

import app.cloudplayer.DisplayStatusReducer
import app.cloudvideo.PlayerEvent2
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import device.compat.PermissionUtils

/**
 * The floating-window side of a series video page. It keeps the page's two listeners (screen
 * orientation of the floating player, and whether the page may take paging input) and switches
 * the page's display status to the little floating window the way the mini player's little-window
 * button does.
 */
class VideoFloatingWindowManager(
    private val page: SeriesVideoPage,
    private val viewModel: SeriesVideoStoreManager,
) {

    private var screenOrientationChangeListener: ((ScreenOrientation) -> Unit)? = null

    private var userInputEnableListener: ((Boolean) -> Unit)? = null

    fun setOnScreenOrientationChangeListener(listener: (ScreenOrientation) -> Unit) {
        screenOrientationChangeListener = listener
    }

    fun setOnUserInputEnableListener(listener: (Boolean) -> Unit) {
        userInputEnableListener = listener
    }

    /** True while the page plays in the little or the big floating window. */
    fun isFloatWindowShowing(): Boolean {
        val status = viewModel.stateValue.displayStatus
        return status is DisplayStatus.FloatLittle || status is DisplayStatus.FloatMini
    }

    /** Shows the tip on the bar of the playing player, which is the floating one while it shows. */
    fun showTips(tips: String, showClsBtn: Boolean) {
        page.showTips(tips, showClsBtn)
    }

    /**
     * Puts the page into the little floating window, keeping the screen orientation. Without the
     * overlay permission an effect is sent instead, leaving the permission step to its handler.
     * skipSmartFloat: the little window is the only floating form here, so it is shown either way.
     */
    fun showFloatWindow(skipSmartFloat: Boolean) {
        val pageStore = viewModel.pageStore
        val floatLittle = DisplayStatus.FloatLittle(pageStore.state.value.screenOrientation)
        if (!PermissionUtils.hasFloatWindowPermission(page.context)) {
            pageStore.sendEffect(PlayerEvent2.DisplayStatusEvent(floatLittle))
        } else {
            pageStore.dispatch(DisplayStatusReducer(floatLittle, null))
        }
    }

    /** The host was paused; playback goes on in the floating window. */
    fun onPause() {
    }

    /** The host was resumed; the floating window was never paused. */
    fun onResume() {
    }
}
