/*
 * Shows results in a web view taken from CameraWebPreRenderManager rather than building a new one.
 * The constructor restyles that view's wrapper and installs a callback bound to this view. It then
 * reports timing, signals readiness and adds the wrapper to the result container.
 */
package com.alrivik.feature.study.result.study.framework.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import studyresult.webview.ResultWebViewCallback
import study.result.NoOpLongClickListener

@SuppressLint("ViewConstructor")
class PreRenderResultWebView(context: Context, presenter: AbsStudyResultPresenter<*>) : AbsStudyResultWebView(context, presenter) {

    private val jsCallbackId = hashCode()

    override val mJsCallbackId: Int
        get() = jsCallbackId

    override fun isWebViewReady(): Boolean =
        true

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        val start = System.currentTimeMillis()
        // Only the pre-render view's wrapper is kept in mWebView; the outer view is used just to
        // reach it.
        mWebView = CameraWebPreRenderManager.getInstance().orCreatePreRenderView
            .let { preRenderView ->
                preRenderView.webViewWrapper.apply {
                    setCoreViewBackgroundColor(Color.TRANSPARENT)
                    setLongClickListener(NoOpLongClickListener())
                    webViewSetting.setSupportZoom(false)
                    setVerticalScrollBarEnabled(false)
                }.also { wrapper ->
                    mDefaultWebViewCallback = ResultWebViewCallback(this@PreRenderResultWebView, wrapper)
                    // Sets the callback on the shared pre-render wrapper, so its events go to a
                    // callback bound to this view.
                    preRenderView.webViewWrapper.setWebViewCallback(mDefaultWebViewCallback)
                }
            }
        // The timing covers getting and configuring the pre-render wrapper.
        reportContainerCreate(System.currentTimeMillis() - start)
        onWebContainerReady()
        mWebViewContainer.addView(mWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
