/*
 * Turns each study web view, top bar and bottom bar type into a concrete view. Every view gets the
 * same context and presenter, so the views it builds can reach the presenter's window and
 * lifecycle.
 */
package com.alrivik.feature.study.result.study.framework.window

import android.content.Context
import com.alrivik.feature.study.result.study.correct.homework.bottombar.HomeworkCorrectBottomBar
import com.alrivik.feature.study.result.study.framework.bottombar.AbsStudyBottomBar
import com.alrivik.feature.study.result.study.framework.bottombar.DefaultStudyBottomBar
import com.alrivik.feature.study.result.study.framework.bottombar.StudyBottomBarType
import com.alrivik.feature.study.result.study.framework.topbar.AbsStudyTopBar
import com.alrivik.feature.study.result.study.framework.topbar.StudyTopBarType
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView
import com.alrivik.feature.study.result.study.framework.webview.CompassResultWebView
import com.alrivik.feature.study.result.study.framework.webview.NormalResultWebView
import com.alrivik.feature.study.result.study.framework.webview.PreRenderResultWebView
import com.alrivik.feature.study.result.study.framework.webview.StudyWebViewType
import com.alrivik.feature.study.result.study.singlequestion.bottombar.AIStudyBottomBar
import com.alrivik.feature.study.result.study.singlequestion.topbar.AIPersonalStudyTopBar

class StudyViewFactory(private val context: Context, private val presenter: AbsStudyResultPresenter<*>) {
    /**
     * The when is an expression, so it must cover every StudyWebViewType; a new type fails to
     * compile until it gets a branch here.
     */
    fun createWebView(type: StudyWebViewType): AbsStudyResultWebView {
        return when (type) {
            StudyWebViewType.NORMAL -> NormalResultWebView(context, presenter)
            StudyWebViewType.COMPASS -> CompassResultWebView(context, presenter)
            StudyWebViewType.PRE_RENDER -> PreRenderResultWebView(context, presenter)
        }
    }

    /**
     * There is a single branch, so every top bar built here is an AIPersonalStudyTopBar.
     */
    fun createTopBar(type: StudyTopBarType): AbsStudyTopBar {
        return when (type) {
            StudyTopBarType.AI_PERSONAL -> {
                AIPersonalStudyTopBar(context, presenter)
            }
        }
    }

    /**
     * DEFAULT, AI and CORRECT each map to their own bar class, and all three share the factory's
     * context and presenter.
     */
    fun createBottomBar(type: StudyBottomBarType): AbsStudyBottomBar {
        return when (type) {
            StudyBottomBarType.DEFAULT -> DefaultStudyBottomBar(context, presenter)
            StudyBottomBarType.AI -> AIStudyBottomBar(context, presenter)
            StudyBottomBarType.CORRECT -> HomeworkCorrectBottomBar(context, presenter)
        }
    }
}
