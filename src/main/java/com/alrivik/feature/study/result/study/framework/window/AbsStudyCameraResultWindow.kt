/*
 * Base window that hosts a study result web view, optional top and bottom bars and an optional
 * background view as layers, registers each installed part as an observer of the presenter's
 * lifecycle, and turns window state flags into presenter lifecycle dispatches. Subclass
 * constructors create the parts through mStudyResultViewFactory and then call the open install
 * methods. installResultWebView reads mTopBar and mBottomBar to size its margins, so those fields
 * must be set before it runs.
 */
package com.alrivik.feature.study.result.study.framework.window

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.uc.util.base.thread.ThreadManager
import com.alrivik.feature.study.result.study.framework.bgview.AbsStudyResultBgView
import com.alrivik.feature.study.result.study.framework.bottombar.AbsStudyBottomBar
import com.alrivik.feature.study.result.study.framework.bottombar.StudyBottomBarType
import com.alrivik.feature.study.result.study.framework.topbar.AbsStudyTopBar
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView
import com.alrivik.feature.study.result.study.framework.window.MarginLayoutPair as TopBarLayoutPair
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.logging2.Logger2
import app.logging2.UcLogger
import viewutil.ViewUtils

/**
 * @description 拍照结果窗口
 *
 */
abstract class AbsStudyCameraResultWindow : AbsWindow, WindowCallbacks {
    companion object { const val DEFAULT_VALUE = 0 }

    private val windowManager: WindowManager2

    protected val createOption: StudyWindowCreateOption
    protected var mStudyResultWebView: AbsStudyResultWebView? = null
    protected var mTopBar: AbsStudyTopBar? = null
    protected var mBottomBar: AbsStudyBottomBar? = null
    protected var mStudyResultBgView: AbsStudyResultBgView<*>? = null
    val studyResultWebView: AbsStudyResultWebView?
        get() = mStudyResultWebView
    val topBar: AbsStudyTopBar?
        get() = mTopBar
    val bottomBar: AbsStudyBottomBar?
        get() = mBottomBar
    val studyResultBgView: AbsStudyResultBgView<*>?
        get() = mStudyResultBgView
    private val tag = "AbsStudyCameraResultWindow"
    protected val mStudyResultViewFactory: StudyViewFactory

    /**
     * presenter.attachWindow receives this window before any subclass constructor body has run, so
     * at that point no web view, bars or subclass fields exist yet.
     */
    constructor(context: Context, wm: WindowManager2, presenter: AbsStudyResultPresenter<*>, createOption: StudyWindowCreateOption) : super(context) {
        windowManager = wm
        this.presenter = presenter
        this.createOption = createOption
        mStudyResultViewFactory = StudyViewFactory(context, presenter)
        setClipChildren(false)
        setClipToPadding(false)
        presenter.attachWindow(this, wm)
        setWindowCallBacks(this)
        setWindowGroup("camera")
        setWindowNickName("camera_result")
        setEnableBlurBackground(false)
        setEnableSwipeGesture(false)
    }

    /**
     * Because installBottomBar is open, a subclass override decides where the new bar is placed;
     * removeFromParent in removeBottomBar detaches the old bar from whichever parent holds it.
     */
    fun replaceBottomBar(type: StudyBottomBarType) {
        // The old bar is detached and its lifecycle observer removed, as in removeBottomBar.
        removeBottomBar()
        mBottomBar = mStudyResultViewFactory.createBottomBar(type)
        installBottomBar(mBottomBar)
    }

    /**
     * A null bar returns early and leaves mBottomBar unchanged, so passing null cannot clear an
     * existing bar.
     */
    open fun installBottomBar(bottomBar: AbsStudyBottomBar?) {
        Logger2.log(UcLogger, tag, "installBottomBar called,bottomBar=$bottomBar")
        if (bottomBar == null) {
            return
        }
        mBottomBar = bottomBar
        presenter.lifecycle.addObserver(bottomBar)
        // The pair's actual params are copied into new FrameLayout params, so setting BOTTOM
        // gravity does not change the object held by the pair.
        val actualLayoutParams = FrameLayout.LayoutParams(bottomBar.getLayoutPair().actualLayoutParams)
        actualLayoutParams.gravity = Gravity.BOTTOM
        addLayer(bottomBar, actualLayoutParams)
    }

    open fun installResultWebView(webView: AbsStudyResultWebView?) {
        Logger2.log(UcLogger, tag, "installResultWebView called,webView=$webView")
        if (webView == null) {
            return
        }
        mStudyResultWebView = webView
        presenter.lifecycle.addObserver(webView)
        val layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // With a top bar, the top margin is the height of a 60 dp params object, the same size
        // installTopBar gives the bar; without one it stays 0.
        var topBarLayoutHeight = 0
        mTopBar?.let {
            val topBarLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(60)
            )
            val topBarLayoutPair = TopBarLayoutPair(it, topBarLayoutParams, topBarLayoutParams)
            topBarLayoutHeight = topBarLayoutPair.actualLayoutParams?.height ?: 0
        }
        layoutParams.topMargin = topBarLayoutHeight
        var bottomBarLayoutHeight = 0
        // The bottom margin uses the bar's fake params height, while installBottomBar lays out the
        // bar with its actual params, so the two heights may differ; with no bar or no fake params
        // the margin is 0.
        mBottomBar?.getLayoutPair()?.fakeLayoutParams?.let {
            bottomBarLayoutHeight = it.height
        }
        layoutParams.bottomMargin = bottomBarLayoutHeight
        addLayer(webView, layoutParams)
    }

    open fun installTopBar(topBar: AbsStudyTopBar?) {
        if (topBar == null) return
        mTopBar = topBar
        presenter.lifecycle.addObserver(topBar)
        val topBarLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewUtils.dpToPx(60)
        )
        val topBarLayoutPair = TopBarLayoutPair(topBar, topBarLayoutParams, topBarLayoutParams)
        addLayer(topBar, FrameLayout.LayoutParams(topBarLayoutPair.actualLayoutParams!!))
    }

    protected val presenter: AbsStudyResultPresenter<*>

    /**
     * With no bar set this only nulls the field; otherwise the bar is detached and unregistered
     * from the lifecycle before the field is cleared.
     */
    fun removeBottomBar() {
        mBottomBar?.let {
            ViewUtils.removeFromParent(it)
            presenter.lifecycle.removeObserver(it)
        }
        mBottomBar = null
    }

    override fun onGetViewBehind(view: View?): View? {
        // Only windows are looked up in the window manager; any other view, or null, yields null.
        if(view is AbsWindow) {
            return windowManager.getViewBehind(view)
        }
        return null
    }

    open fun onResume() {
        presenter.dispatchResume()
    }

    open fun onStart() {
        presenter.dispatchStart()
    }

    /**
     * 窗口退出事件
     *
     * @param withAnimation 是否有动画
     */
    override fun onWindowExitEvent(withAnimation: Boolean) {
        windowManager.popWindow(withAnimation)
    }

    /**
     * Only the back key's ACTION_UP is consumed, and it exits without animation; the back key's
     * ACTION_DOWN and every other key return false.
     */
    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (KeyEvent.ACTION_UP == event.action) {
                onWindowExitEvent(false)
                return true
            }
        }
        return false
    }

    /**
     * 窗口状态改变事件
     *
     * @param target    目标窗口
     * @param stateFlag 状态事件
     */
    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
        // Flags 1 and 8 run onStart then onResume at once, flag 2 posts a WindowResumeTask
        // instead, flags 3, 5 and 11 dispatch pause then stop, 13 and 18 call onDestroy, 12
        // dispatches create, and any other flag is ignored.
        if (stateFlag.toInt() == 1
            || stateFlag.toInt() == 8) {
            onStart()
            onResume()
        } else if (stateFlag.toInt() == 2) {
            ThreadManager.post(2, WindowResumeTask(this))
        } else if (stateFlag.toInt() == 3
            || stateFlag.toInt() == 5
            || stateFlag.toInt() == 11) {
            presenter.dispatchPause()
            presenter.dispatchStop()
        } else if (stateFlag.toInt() == 18
            || stateFlag.toInt() == 13) {
            onDestroy()
        } else if (stateFlag.toInt() == 12) {
            presenter.dispatchCreate()
        }
    }

    /**
     * Destroy is dispatched first and the parts are unregistered afterwards; the views are not
     * removed and the fields keep their references.
     */
    open fun onDestroy() {
        presenter.dispatchDestroy()
        mStudyResultWebView?.let {
            presenter.lifecycle.removeObserver(it)
        }
        mStudyResultBgView?.let {
            presenter.lifecycle.removeObserver(it)
        }
        mTopBar?.let {
            presenter.lifecycle.removeObserver(it)
        }
        mBottomBar?.let {
            presenter.lifecycle.removeObserver(it)
        }
    }

    override fun popBackgroundWindow(window: AbsWindow?) {

    }
}
