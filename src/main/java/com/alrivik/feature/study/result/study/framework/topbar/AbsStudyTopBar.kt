/*
 * Abstract top bar view for a study result page. It sends outgoing events to the shared presenter
 * as JS events and lets subclasses react to incoming bar events.
 */
package com.alrivik.feature.study.result.study.framework.topbar

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import app.jssdk.ResultCallback
import org.json.JSONObject

/**
 * title: 结果页顶部bar抽象类
 *
 */
abstract class AbsStudyTopBar @JvmOverloads constructor(
    context: Context,
    protected val presenter: AbsStudyResultPresenter<*>
) : FrameLayout(context), LifecycleObserver {

    open fun sendEvent(eventName: String, data: JSONObject?) {
        presenter.sendJSEvent(eventName, data)
    }

    /**
     * The default ignores every event and never invokes the callback, so subclasses override it
     * for the names they handle.
     */
    open fun onTopBarEvent(eventName: String, data: JSONObject?, callback: ResultCallback?) {
    }
}
