/*
 * Shows a prompt card with a title, a subtitle and a confirm button for turning on the sniffing
 * tool, and can show a looping loading animation once the user confirms. The constructor decides
 * showLoading before initViews reads it, and clicks are reported to the SnifferToolCallback given
 * to setActionCallback. With loading enabled, confirm swaps the button for the animation and posts
 * loadingTimeoutTask, which reports onSuccess after the plugin show duration. Cancel and detaching
 * from the window both remove that task, so onSuccess cannot follow them.
 */
package com.alrivik.feature.clouddrive.sniffer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieWrapperView
import com.ucweb.common.util.thread.ThreadManager
import app.sysinfo.DimenUtil

/**
 * 嗅探工具开启效果
 */
class SnifferToolTurnOnView : FrameLayout {

    private var titleView: TextView? = null

    private var subtitleView: TextView? = null

    private var openSniffView: TextView? = null

    private var suggestLayout: RelativeLayout? = null

    private var lottieLayout: LinearLayout? = null

    private var loadingView: LottieWrapperView? = null

    private var cancelView: TextView? = null

    /**
     * Set only through setActionCallback; until then the safe calls drop every click event.
     */
    private var callback: SnifferToolCallback? = null

    /**
     * initViews reads this once to prepare the animation, and every confirm click reads it again,
     * so changing it after construction affects only the click path.
     */
    var showLoading: Boolean = false

    constructor(context: Context, showLoading: Boolean) : super(context) {
        this.showLoading = showLoading
        initViews()
    }

    /**
     * Inflating from XML leaves showLoading false while initViews runs, so the animation setup is
     * skipped.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    )
            : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        val container =
            LayoutInflater.from(context).inflate(
                R.layout.layout_toolbox_mytool_sniff_layout,
                null
            )
        addView(container)

        suggestLayout = container.findViewById(R.id.toolSuggest_layout)
        titleView = container.findViewById(R.id.toolSuggest_title)
        subtitleView = container.findViewById(R.id.toolSuggest_subtitle)
        openSniffView = container.findViewById(R.id.open_sniff_textView)
        loadingView = container.findViewById(R.id.loading)
        lottieLayout = container.findViewById(R.id.lottie_layout)
        cancelView = container.findViewById(R.id.cancel_textView)

        if (showLoading) {
            loadingView?.k()
            loadingView?.setImageDrawable(null)
            loadingView?.loadAnimation("lottie/toast/plugin_loading", false)
            loadingView?.setEnableThemeJson(false)
            loadingView?.setMaxProgress(1f)
            // -1: loop indefinitely
            loadingView?.setRepeatCount(-1)
        }

        suggestLayout?.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
            ResourceUtil.getColor("toolbox_icon_bg_color", 1f)
        )
        titleView?.setTextColor(ResourceUtil.getColor("Text_Black", 1f))
        subtitleView?.setTextColor(ResourceUtil.getColor("Text_Grey2", 1f))
        openSniffView?.setTextColor(ResourceUtil.getColor("White_Constant", 1f))
        openSniffView?.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
            ResourceUtil.getColor("Button_Blue", 1f)
        )
        // onConfirm is reported before the loading state is shown, whether or not loading is
        // enabled.
        openSniffView?.setOnClickListener {
            callback?.onConfirm()
            if (showLoading) {
                lottieLayout?.visibility = VISIBLE
                openSniffView?.visibility = GONE
                loadingView?.startPlay(0, 0)
                // The success report waits SnifferSaveHelper.getPluginShowDuration(); a cancel or
                // detach before then removes it.
                ThreadManager.postDelayed(
                    2,
                    loadingTimeoutTask,
                    SnifferSaveHelper.getPluginShowDuration()
                )
            }
        }
        cancelView?.setOnClickListener {
            // The pending task is removed first so that onSuccess cannot arrive after onCancel,
            // and the button comes back so the user can confirm again.
            ThreadManager.removeRunnable(loadingTimeoutTask)
            loadingView?.k()
            lottieLayout?.visibility = GONE
            openSniffView?.visibility = VISIBLE
            callback?.onCancel()
        }
    }

    /**
     * A null argument keeps the text the view already shows, so callers can change one label on
     * its own.
     */
    fun setTexts(title: String?, subtitle: String?, buttonText: String?) {
        title?.let { titleView?.text = it }
        subtitle?.let { subtitleView?.text = it }
        buttonText?.let { openSniffView?.text = it }
    }

    /**
     * Kept in one field so that postDelayed and both removeRunnable calls use the same instance; a
     * new lambda each time could not be removed.
     */
    private val loadingTimeoutTask: Runnable = object : Runnable {
        override fun run() {
            onLoadingSuccess()
        }
    }

    private fun onLoadingSuccess() {
        loadingView?.k()
        callback?.onSuccess()
    }

    /**
     * Drops the pending success report so the callback is not invoked for a view that has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadingView?.k()
        ThreadManager.removeRunnable(loadingTimeoutTask)
    }

    interface SnifferToolCallback {
        fun onConfirm()
        fun onCancel()
        fun onSuccess()
    }

    fun setActionCallback(callback: SnifferToolCallback) {
        this.callback = callback
    }
}
