package com.alrivik.feature.player

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import app.cloudplayer.DisplayStatusReducer
import app.floatvideo.FloatingVideoHelper
import app.sysinfo.DimenUtil
import app.cloudvideo.PlayerEvent2
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.base.system.ScreenMetrics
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

    /** Posts the floating window's animation end actions (FloatingWindowAnimatorListener). */
    private val handler = Handler(Looper.getMainLooper())

    /** The system-window parameters of the floating page; kept so a move or refresh keeps the position. */
    private var floatParams: WindowManager.LayoutParams? = null

    /** The view that goes into the floating system window: the page itself. */
    fun getFloatingLayer(): SeriesVideoPage = page

    /** Full screen: the page leaves the floating window (or its parent) for the function layer. */
    fun onEnterFullScreen(orientation: ScreenOrientation) {
        reset()
        page.attachToFunctionLayer()
    }

    /** Cast: the video plays on the TV, so a floating window showing it closes. */
    fun onCast() {
        closeFloatWindow()
    }

    /** Series play: the page is shown inside the series window's container. */
    fun attachTo(parent: ViewGroup) {
        reset()
        page.attachToParent(parent)
    }

    /** A floating status (little, big or audio window) applied on clean state. */
    fun onDisplayStatus(displayStatus: DisplayStatus) {
        reset()
        updateDisplayStatus(displayStatus)
    }

    /** Stops a running close animation, so the next status starts from a whole, visible window. */
    fun reset() {
        page.animate().setListener(null).cancel()
        page.alpha = 1f
    }

    /**
     * Puts the page into the floating system window, sized for the floating status, keeping the
     * window's last position. Non-floating statuses are handled by the page's own collector.
     */
    fun updateDisplayStatus(displayStatus: DisplayStatus) {
        if (displayStatus !is DisplayStatus.FloatLittle && displayStatus !is DisplayStatus.FloatMini
            && displayStatus !is DisplayStatus.FloatAudio
        ) {
            return
        }
        val params = layoutFor(displayStatus)
        if (page.attachToFloatLayer) {
            page.systemWindowManager.updateViewLayout(page, params)
        } else {
            // The page keeps its lifecycle when it comes from another layer.
            page.attachToFloatingLayer(params, false)
        }
    }

    /** Lays the floating window out again for the current status (its size may have changed). */
    fun refreshFloatWindow() {
        if (page.attachToFloatLayer) {
            updateDisplayStatus(viewModel.stateValue.displayStatus)
        }
    }

    /** Fades the floating window out and then takes the page off it (FloatingEndListener). */
    fun closeFloatWindow() {
        if (!page.attachToFloatLayer) {
            return
        }
        reset()
        page.animate().alpha(0f).setDuration(200L).setListener(FloatingEndListener(this)).start()
    }

    /**
     * GUESS: sizes. Little and audio windows take half the shorter screen side in width, the big
     * window three quarters, all 16:9. A new window sits 12dp from the right edge, a quarter down the
     * screen.
     */
    private fun layoutFor(displayStatus: DisplayStatus): WindowManager.LayoutParams {
        val shorter = minOf(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight(page.context))
        val width = if (displayStatus is DisplayStatus.FloatMini) shorter * 3 / 4 else shorter / 2
        val height = width * 9 / 16
        val params = floatParams ?: FloatingVideoHelper.createFloatingParams(
            page.context,
            ScreenMetrics.getScreenWidth() - width - DimenUtil.dpToPxI(12f),
            ScreenMetrics.getScreenHeight(page.context) / 4,
            width,
            height
        ).also { floatParams = it }
        params.width = width
        params.height = height
        return params
    }

    /**
     * The cloud play loading has ended (StopLoadingEvent). The floating window shows no loading of
     * its own, so there is nothing to take down here.
     */
    fun onLoadingFinished() {
    }

    /** The host was paused; playback goes on in the floating window. */
    fun onPause() {
    }

    /** The host was resumed; the floating window was never paused. */
    fun onResume() {
    }

    companion object {
        @JvmStatic
        fun getHandler(manager: VideoFloatingWindowManager): Handler = manager.handler

        @JvmStatic
        fun accessViewModel(manager: VideoFloatingWindowManager): SeriesVideoStoreManager = manager.viewModel

        /**
         * Applies a display status once the overlay permission was granted (DisplayStatusCallback),
         * the way showFloatWindow does with the permission at hand.
         */
        @JvmStatic
        fun applyDisplayStatus(manager: VideoFloatingWindowManager, displayStatus: DisplayStatus) {
            manager.viewModel.pageStore.dispatch(DisplayStatusReducer(displayStatus, null))
        }

        /** Moves the floating window to (x, y); nothing happens while the page is not floating. */
        @JvmStatic
        fun moveFloatingWindow(manager: VideoFloatingWindowManager, x: Int, y: Int) {
            val params = manager.floatParams ?: return
            if (!manager.page.attachToFloatLayer) {
                return
            }
            params.x = x
            params.y = y
            manager.page.systemWindowManager.updateViewLayout(manager.page, params)
        }
    }
}
