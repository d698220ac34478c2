/*
 * Builds a full-screen window with a black-backed video area on top and a series view below it,
 * both inside one root FrameLayout. addVideoWrapper must run before getVideoWrapper, which asserts
 * the wrapper is non-null, and before any height change has an effect. Height changes go through
 * setVideoPlayerHeightInner, which keeps the series view's top margin equal to the wrapper's
 * height so the two stay stacked. The status bar height is added to every height and margin
 * because the wrapper pads its content down by that amount.
 */
package com.alrivik.feature.player.serieswindow

import presenter.BasePresenter
import presenter.PresenterAware
import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.keyboard.StatusBarHelper
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import app.clouddrive.jsapi.CloudVideoSeriesPlugin

class CloudVideoSeriesWindow(context: Context) : AbsWindow(context), PresenterAware {

    private var rootLayout: FrameLayout? = null
    private var videoWrapper: VideoWrapper? = null
    private var seriesView: View? = null
    var playId: String = ""
    var presenter: SeriesWindowCallback? = null

    class VideoWrapper(context: Context) : FrameLayout(context) {
        /**
         * Reports every touch-down to the plugin before normal dispatch, so child views still
         * receive the event.
         */
        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                CloudVideoSeriesPlugin.getInstance()?.notifyVideoTouch()
            }
            return super.dispatchTouchEvent(ev)
        }
    }

    init {
        setWindowNickName("CloudVideoSeriesWindow")
        setEnableSwipeGesture(false)
        tag = "cloud_disk"

        setStatusBarShow(false)
        setWindowStatusBarMode(1)
        // Status bar is set to mode 1 with a black background; resetStatusBar reapplies the same
        // values and pushes them through changeStatusBarTheme.
        mStatusBarParam.setEnabled(true)
        mStatusBarParam.statusBarMode = 1
        mStatusBarParam.setBackgroundColor(0xFF000000.toInt())

        // 创建根容器
        rootLayout = FrameLayout(context)
        addLayer(rootLayout)

        onThemeChanged()
    }

    /**
     * Example: videoHeight 600 with a 60px status bar gives a 660px-tall wrapper whose content
     * starts 60px down, just below the status bar.
     */
    fun addVideoWrapper(videoHeight: Int) {
        val statusBarHeight = StatusBarHelper.getStatusBarHeight()
        val videoWrapper = VideoWrapper(context)
        videoWrapper.setBackgroundColor(0xFF000000.toInt())
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            videoHeight + statusBarHeight
        )
        videoWrapper.layoutParams = layoutParams
        videoWrapper.setPadding(0, statusBarHeight, 0, 0)
        this.videoWrapper = videoWrapper
        rootLayout?.addView(videoWrapper)
    }

    fun addSeriesView(view: View, offset: Int) {
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Passing offset equal to the video height lines the series view up with the wrapper's
        // bottom edge.
        layoutParams.topMargin = offset + StatusBarHelper.getStatusBarHeight()
        view.layoutParams = layoutParams
        seriesView = view
        rootLayout?.addView(view)
    }

    fun getVideoWrapper(): ViewGroup {
        return videoWrapper!!
    }

    fun setVideoPlayerHeight(videoHeight: Int, isAnimate: Boolean) {
        // Does nothing if the wrapper was never added or has no layout params yet.
        val videoWrapper = videoWrapper ?: return
        val layoutParams = videoWrapper.layoutParams ?: return
        val statusBarHeight = StatusBarHelper.getStatusBarHeight()
        if (!isAnimate) {
            setVideoPlayerHeightInner(videoHeight + statusBarHeight)
            return
        }
        // Starts from the wrapper's current measured height, so a wrapper not yet laid out
        // animates up from 0.
        val videoHeightAnimator = ValueAnimator.ofInt(
            videoWrapper.height,
            videoHeight + statusBarHeight
        )
        videoHeightAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            setVideoPlayerHeightInner(
                animation.animatedValue as Int
            )
        })
        videoHeightAnimator.start()
    }

    private fun setVideoPlayerHeightInner(height: Int) {
        val videoWrapper = videoWrapper
        if (videoWrapper != null) {
            videoWrapper.layoutParams = videoWrapper.layoutParams.apply {
                this.height = height
            }
        }
        val seriesView = seriesView
        if (seriesView != null) {
            // addSeriesView assigns FrameLayout.LayoutParams, and this cast relies on that.
            val layoutParams = seriesView.layoutParams as FrameLayout.LayoutParams
            // The margin equals the full wrapper height, status bar included, so the series view
            // starts right under the video during every animation frame.
            layoutParams.topMargin = height
            seriesView.layoutParams = layoutParams
        }
    }

    fun resetStatusBar() {
        mStatusBarParam.setEnabled(true)
        mStatusBarParam.statusBarMode = 1
        mStatusBarParam.setBackgroundColor(0xFF000000.toInt())
        super.changeStatusBarTheme(mStatusBarParam)
    }

    /**
     * 系统主题变换调用，默认使窗口背景色 ColorDrawable 跟随改变颜色。
     */
    override fun onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColorWithAlpha("default_background_white", 1.0f))
    }

    override fun setPresenter(presenter: BasePresenter) {
        // Throws ClassCastException if the presenter is not a SeriesWindowCallback.
        this.presenter = presenter as SeriesWindowCallback
    }
}
