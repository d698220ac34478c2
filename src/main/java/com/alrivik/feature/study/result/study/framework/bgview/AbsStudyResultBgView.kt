/*
 * Base for a view drawn behind the result page's WebView, typed by its presenter. Incoming JS API
 * events arrive through onEvent, which does nothing until a subclass overrides it. Outgoing events
 * go to the presenter's sendJSEvent.
 */
package com.alrivik.feature.study.result.study.framework.bgview

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import org.json.JSONObject

/**
 * 解题结果页背景
 * 用于绘制在解题结果页中WebView的后面
 */
abstract class AbsStudyResultBgView<T : AbsStudyResultPresenter<*>>(context: Context, protected val presenter: T) :
    FrameLayout(context), LifecycleObserver {
    /**
     * 处理Jsapi事件，子类实现，外部调用，不要在子类手动调用
     * @param eventName String
     * @param param JSONObject?
     */
    open fun onEvent(eventName: String, param: JSONObject?) {

    }

    /**
     * 给js发送事件
     * @param action String
     * @param params JSONObject?
     */
    open fun dispatchEvent2(action: String, params: JSONObject?) {
        presenter.sendJSEvent(action, params)
    }
}
