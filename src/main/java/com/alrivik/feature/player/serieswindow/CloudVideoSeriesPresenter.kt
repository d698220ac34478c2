/*
 * Hosts the cloud video series window. At construction it becomes the window's presenter and
 * callback target. It can build a Flutter-backed series view with its presenter and pass window
 * states on to an optional listener. Close paths (back key, exit event, silent close) all go
 * through CloseCallback with different flags, and window heights come either from SeriesWindowUtil
 * or from the screen height minus a fixed player height. initSeriesView must run before the series
 * view exists in the window.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import window.WindowListener
import windowhost.WindowHost

class CloudVideoSeriesPresenter(
    page: CloudVideoSeriesWindow,
    windowManager: WindowManager2,
    private val initParams: SeriesWindowInitParams,
    private val closeCallback: CloseCallback?
) : WindowHost(windowManager), SeriesWindowCallback {

    /**
     * Assigned from the constructor's page in init; every window operation here goes through it.
     */
    private val window: CloudVideoSeriesWindow

    private var seriesPresenter: SeriesWindowListener? = null
    private var seriesView: FlutterSeriesWindowLifecycle? = null
    private var windowListener: WindowListener? = null

    init {
        window = page
        // Set in init, so callbacks from the window reach this host from the moment it is built.
        window.presenter = this
        window.setWindowCallBacks(this)
    }

    fun setWindowListener(listener: WindowListener?) {
        windowListener = listener
    }

    /**
     * Forwards the window's states to the window listener as the host reads them: foreground
     * states make it active, background states inactive, and destruction detaches it.
     */
    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        // The host base class handles the state first, then the listener is told.
        super.onWindowStateChange(window, state)
        when (state.toInt()) {
            0, 1, 17 -> windowListener?.onWindowActive()
            3, 4, 16 -> windowListener?.onWindowInactive()
            // Any other state value is passed to the base class only; the listener hears nothing.
            13 -> windowListener?.onWindowDetach()
        }
    }

    fun setWindowShown(shown: Boolean) {
        mWindowManager.pushWindow(window, shown)
    }

    fun dismissWindow() {
        // Only resets the window's status bar; nothing here removes the window.
        window.resetStatusBar()
    }

    fun getWindowContext(): Context = window.context

    fun initSeriesView(context: Context) {
        // The view is kept in seriesView and cast back on the addSeriesView call below.
        val view = VideoSeriesFlutterView(context).also { seriesView = it }
        VideoSeriesFlutterPresenter(
            view,
            initParams.flutterJsonData,
            initParams.playerParams
        ).also { seriesPresenter = it }.also { bindPresenter(it) }
        // The same height is used for both the series view and the video wrapper.
        val height = SeriesWindowUtil.getSeriesWindowHeight(context)
        window.addSeriesView(seriesView as VideoSeriesFlutterView, height)
        window.addVideoWrapper(height)
    }

    fun postOnWindow(runnable: Runnable) {
        window.post(runnable)
    }

    fun requestCloseSilently() {
        // Passes false for both onClose flags (animated, notify), unlike the back-key and exit
        // paths.
        closeCallback?.onClose(false, false)
    }

    /**
     * 处理返回键
     */
    fun handleKeyBack() {
        // Closes animated and with notify, the same as onWindowExitEvent.
        closeCallback?.onClose(true, true)
    }

    /**
     * 更新窗口高度
     */
    fun updateWindowHeight(fullScreen: Boolean, animated: Boolean) {
        val context = getWindowContext()
        val height = if (fullScreen) {
            // The fixed 362dp is converted to pixels: at density 3 that is 1086px, so a 2400px
            // screen gives a height of 1314.
            val playHeight = 362 * context.resources.displayMetrics.density
            (ScreenMetrics.getScreenHeight(context) - playHeight).toInt()
        } else {
            SeriesWindowUtil.getSeriesWindowHeight(context)
        }
        window.setVideoPlayerHeight(height, animated)
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        // The immediately flag is ignored; this always closes animated and notifying.
        closeCallback?.onClose(true, true)
    }

    /**
     * Implemented by the owner of this host. The first flag selects animation and the second
     * whether to notify.
     */
    interface CloseCallback {
        fun onClose(animated: Boolean, notify: Boolean)
    }
}
