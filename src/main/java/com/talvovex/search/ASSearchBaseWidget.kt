/*
 * Serves as a white-backed FrameLayout base for search widgets and keeps the observer, state
 * callback and open arguments given at construction. Touches are reported to the callback before
 * dispatch, and subclasses react to lifecycle events by overriding no-op hooks that require super
 * calls.
 */
package com.talvovex.search

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import action.ActionHandler
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

open class ASSearchBaseWidget(
    context: Context,
    val observer: ActionHandler?,
    val actionCallback: SearchStateListener?,
    val openParams: SearchArgs?
) : FrameLayout(context), ActionHandler {
    init {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each new touch sequence reports focus lost to the callback before the event reaches the
        // children.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            actionCallback?.onFocusChanged(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    @CallSuper
    open fun onActiveChanged(active: Boolean) {
    }

    @CallSuper
    open fun onQueryChanged(query: String?) {
    }

    @CallSuper
    open fun onTextChanged(text: String?) {
    }

    @CallSuper
    open fun onDismiss() {
    }

    /**
     * Launches one coroutine in the given scope that runs block for the current value and for
     * every later emission until that scope is cancelled.
     */
    protected fun <T> StateFlow<out T>.easyCollect(scope: CoroutineScope, block: suspend (T) -> Unit) {
        scope.launch {
            this@easyCollect.collect {
                block(it)
            }
        }
    }

    override fun handleAction(id: Int, params: MutableMap<Any, Any>?, result: MutableMap<Any, Any>?): Boolean {
        return false
    }
}
