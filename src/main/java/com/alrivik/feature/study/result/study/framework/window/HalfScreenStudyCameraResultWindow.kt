/*
 * Half-screen result window that stacks an optional background view, the top bar, and a
 * NormalStudyWebViewDragLayout holding the web view and bottom bar. The install overrides put the
 * web view and bottom bar into the drag layout instead of the window, and the web view gets no
 * margins. The drag layout itself is added as the last layer, after every other part has been
 * installed.
 */
package com.alrivik.feature.study.result.study.framework.window

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.alrivik.feature.study.result.study.framework.bgview.AbsStudyResultBgView
import com.alrivik.feature.study.result.study.framework.bottombar.AbsStudyBottomBar
import com.alrivik.feature.study.result.study.framework.draglayout.AbsStudyWebViewDragLayout
import com.alrivik.feature.study.result.study.framework.draglayout.NormalStudyWebViewDragLayout
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.logging2.Logger2
import app.logging2.UcLogger

/**
 * @description 半屏拍照结果窗口
 *
 */
class HalfScreenStudyCameraResultWindow : AbsStudyCameraResultWindow {

    protected val resultBgView: AbsStudyResultBgView<*>?
    private val tag2 = "HalfScreenStudyCameraResultWindow"
    private val dragLayout: NormalStudyWebViewDragLayout
    /**
     * Exposes the drag layout under its abstract type.
     */
    val studyWebViewDragLayout: AbsStudyWebViewDragLayout
        get() = dragLayout

    constructor(context: Context,
                wm: WindowManager2,
                presenter: AbsStudyResultPresenter<*>,
                createOption: StudyWindowCreateOption,
                backgroundView: AbsStudyResultBgView<*>?
    ) : super(context, wm, presenter, createOption) {
        resultBgView = backgroundView
        // The drag layout must exist before the install calls below, because the overridden
        // installBottomBar and installResultWebView add views into it.
        dragLayout = NormalStudyWebViewDragLayout(context)
        mStudyResultBgView = backgroundView
        backgroundView?.let {
            presenter.lifecycle.addObserver(it)
            addLayer(it, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        //  初始化web view
        mStudyResultWebView = mStudyResultViewFactory.createWebView(createOption.webViewType)
        //  初始化top bar（如果有）
        val topBarType = createOption.topBarType
        val bottomBarType = createOption.bottomBarType
        topBarType?.let {
            mTopBar = mStudyResultViewFactory.createTopBar(it)
        }
        bottomBarType?.let {
            mBottomBar = mStudyResultViewFactory.createBottomBar(it)
        }
        Logger2.log(UcLogger,
            "HalfScreenStudyCameraResultWindow",
            "initViewWithCreateOption called,mStudyResultWebView=${mStudyResultWebView},mTopBar=$mTopBar,mBottomBar=$mBottomBar"
        )
        installTopBar(mTopBar)
        installResultWebView(mStudyResultWebView)
        installBottomBar(mBottomBar)
        addLayer(dragLayout, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun installBottomBar(bottomBar: AbsStudyBottomBar?) {
        Logger2.log(UcLogger, tag2, "installBottomBar called,bottomBar=$bottomBar")
        if (bottomBar == null) {
            return
        }
        mBottomBar = bottomBar
        presenter.lifecycle.addObserver(bottomBar)
        // As in the base class, the actual params are copied and given BOTTOM gravity, but the bar
        // is added to the drag layout rather than to the window.
        val actualLayoutParams = FrameLayout.LayoutParams(bottomBar.getLayoutPair().actualLayoutParams)
        actualLayoutParams.gravity = Gravity.BOTTOM
        dragLayout.addView(bottomBar, actualLayoutParams)
    }

    override fun installResultWebView(webView: AbsStudyResultWebView?) {
        Logger2.log(UcLogger, tag2, "installResultWebView called,webView=$webView")
        if (webView == null) {
            return
        }
        mStudyResultWebView = webView
        presenter.lifecycle.addObserver(webView)
        // The web view is bound to the drag layout before being added to it, filling it with no
        // top or bottom margin.
        dragLayout.bindWebView(webView)
        dragLayout.addView(webView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Adds nothing; the background view is unregistered by the base onDestroy because the
     * constructor stores it in mStudyResultBgView.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
