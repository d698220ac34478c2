/*
 * Full-screen result window whose constructor creates the web view and, when their types are set
 * in the create option, the top and bottom bars, then installs them as direct layers of the
 * window. All three fields are assigned before any install call, so installResultWebView sees both
 * bars and sets its margins from them.
 */
package com.alrivik.feature.study.result.study.framework.window

import android.content.Context
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.logging2.Logger2
import app.logging2.UcLogger

/**
 * @description 全屏拍照结果窗口
 *
 */
class FullScreenStudyCameraResultWindow : AbsStudyCameraResultWindow {

    constructor(context: Context, wm: WindowManager2, presenter: AbsStudyResultPresenter<*>, createOption: StudyWindowCreateOption) : super(context, wm, presenter, createOption) {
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
            "IWindow",
            "initViewWithCreateOption called,mStudyResultWebView=${mStudyResultWebView},mTopBar=$mTopBar,mBottomBar=$mBottomBar"
        )
        installTopBar(mTopBar)
        installBottomBar(mBottomBar)
        installResultWebView(mStudyResultWebView)
    }
}
