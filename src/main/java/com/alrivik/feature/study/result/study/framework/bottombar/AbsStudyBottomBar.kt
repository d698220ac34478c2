/*
 * Base for the result page's bottom bar, a FrameLayout that takes JS API events through two empty
 * hooks and sends events back through the presenter. The type named AccessibleManager here is
 * app.jssdk.ResultCallback under an import alias. The bar's lifecycle methods run only once it is
 * added as an observer to a Lifecycle, and each does nothing until overridden.
 */
package com.alrivik.feature.study.result.study.framework.bottombar

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.jssdk.ResultCallback as AccessibleManager
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.json.JSONObject

abstract class AbsStudyBottomBar(context: Context, protected val presenter: AbsStudyResultPresenter<*>) :
    FrameLayout(context), BottomBarInfo, LifecycleObserver {

    /**
     * Runs on the main thread with its own Job, so subclass coroutines can update views directly;
     * this class does not bind it to any lifecycle.
     */
    protected val mScope : CoroutineScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * 处理Jsapi事件，子类实现，外部调用，不要在子类手动调用
     * @param eventName String
     * @param param JSONObject?
     */
    open fun onEvent(eventName: String, param: JSONObject?) {

    }

    /**
     * 处理带附加参数的Jsapi事件，子类实现
     */
    open fun onEventWithArgs(eventName: String, param: JSONObject?, accessibleManager: AccessibleManager?) {

    }

    /**
     * 给js发送事件
     * @param action String
     * @param params JSONObject?
     */
    open fun dispatchEvent(action: String, params: JSONObject?) {
        presenter.sendJSEvent(action, params)
    }

    /**
     * The OnLifecycleEvent annotations let the observing Lifecycle call each method when the
     * matching event fires.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {

    }
}
