/*
 * Overlay container that swaps between a lazily built loading view, an error view and nothing,
 * according to the state given to switchState. Every branch clears the children first, so after
 * each call at most one overlay is attached, and the two views are reused across calls.
 */
package com.alrivik.feature.study.result.study.framework.webview.stateview

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import app.logging2.Logger2
import app.logging2.UcLogger
import viewutil.ViewUtils

/**
 * @description 根据WebView加载状态切换显示的占位层
 *
 */
internal class WebViewStateLayout : FrameLayout {

    private val presenter: AbsStudyResultPresenter<*>
    private var loadingView: LoadingView? = null
    private var errorView: ErrorView? = null

    constructor(context: Context, presenter: AbsStudyResultPresenter<*>) : super(context) {
        this.presenter = presenter
    }

    private fun clearChildViews() {
        if (childCount > 0) {
            removeAllViews()
        }
    }

    fun switchState(state: WebViewLoadState) {
        Logger2.log(UcLogger, "WebViewStateLayout", "switchState called,state=$state")
        when(state) {
            WebViewLoadState.LOADING -> {
                clearChildViews()
                if (loadingView == null) {
                    loadingView = LoadingView(context)
                }
                // Detaches the reused loading view from any other parent before it is added here,
                // since addView throws for a child that already has one.
                loadingView?.let { ViewUtils.removeFromParent(it) }
                loadingView?.startShimmer()
                addView(loadingView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            WebViewLoadState.SUCCESS -> {
                // The shimmer is stopped before the views are cleared, leaving this layout with no
                // children.
                loadingView?.stopShimmer()
                clearChildViews()
            }
            WebViewLoadState.ERROR -> {
                clearChildViews()
                if(errorView == null) {
                    errorView = ErrorView(context)
                }
                // The listener is set again on each ERROR switch; a tap asks the presenter to
                // reload the web view.
                errorView?.setOnClickListener {
                    presenter.reloadWebView()
                }
                addView(errorView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }
}
