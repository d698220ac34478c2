/*
 * Builds its own standalone WebViewWrapper in the constructor and places it in the result
 * container. The wrapper gets a trimmed plugin list, a fixed JS callback id and a callback bound
 * to this view. Setup runs in a fixed order: build and configure the wrapper, report the elapsed
 * time, signal readiness, then add the view to mWebViewContainer.
 */
package com.alrivik.feature.study.result.study.framework.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder
import com.alrivik.main.AppPluginRegistry
import studyresult.webview.ResultWebViewCallback
import study.result.NoOpLongClickListener

@SuppressLint("ViewConstructor")
class NormalResultWebView(context: Context, presenter: AbsStudyResultPresenter<*>) : AbsStudyResultWebView(context, presenter) {

    /**
     * Computed once from hashCode so mJsCallbackId, and the id given to the builder, stay the same
     * for this view's life.
     */
    private val jsCallbackId = hashCode()

    override val mJsCallbackId: Int
        get() = jsCallbackId

    init {
        val start = System.currentTimeMillis()
        val plugins = AppPluginRegistry.getPluginList()
        (plugins.plugins as ArrayList<Any?>).remove(QKThemePlugin::class.java)
        mWebView = WebViewWrapperBuilder().apply {
            setContext(context)
            setStandalone(true)
            setJsCallbackId(mJsCallbackId)
            setPluginList(plugins)
        }.let { WebViewWrapper(it) }.apply {
            // Transparent background, an inert long-click listener, no zoom and no vertical
            // scrollbar.
            setCoreViewBackgroundColor(Color.TRANSPARENT)
            setLongClickListener(NoOpLongClickListener())
            webViewSetting.setSupportZoom(false)
            setVerticalScrollBarEnabled(false)
        }.also {
            // The same callback instance is kept in mDefaultWebViewCallback and set on the
            // wrapper.
            mDefaultWebViewCallback = ResultWebViewCallback(this@NormalResultWebView, it)
            it.setWebViewCallback(mDefaultWebViewCallback)
        }
        // The timing covers building and configuring the wrapper, not adding it to the layout.
        reportContainerCreate(System.currentTimeMillis() - start)
        onWebContainerReady()
        mWebViewContainer.addView(mWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun isWebViewReady(): Boolean =
        true

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
