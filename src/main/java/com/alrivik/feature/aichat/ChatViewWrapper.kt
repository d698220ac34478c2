/*
 * Wraps a ChatView in a FrameLayout that is also its own LifecycleOwner, so host code drives the
 * chat by calling create, resume, pause and destroy. Each call moves the LifecycleRegistry,
 * switches the chat's active flag and forwards numeric window-state codes to the bound view model.
 * Bind the view model before these calls, because until then the view-model notifications are
 * silently skipped. destroy cancels the MainScope that the ChatView was given, so the wrapper
 * cannot be resumed afterwards.
 */
package com.alrivik.feature.aichat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.window.ChatView
import com.alrivik.chat.window.ChatViewVModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

@SuppressLint("ViewConstructor")
class ChatViewWrapper(
    context: Context,
    windowID: Int,
    bizContext: ChatWindowContext,
    activity: Activity
) : FrameLayout(context), LifecycleOwner {

    val chatView: ChatView
    private var viewModel: ChatViewVModel? = null
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Handed to the ChatView and cancelled only in destroy.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    init {
        // The activity fills two arguments, and the wrapper itself is the last argument.
        chatView = ChatView(
            windowID,
            bizContext,
            activity,
            activity,
            coroutineScope,
            this,
        )
        addView(chatView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    fun bindViewModel(chatViewVModel: ChatViewVModel) {
        viewModel = chatViewVModel
        chatView.bindViewModel(chatViewVModel)
    }

    fun resume() {
        // Codes 0 and then 1 reach the view model before the registry reaches RESUMED, and the
        // chat becomes active last.
        viewModel?.onWindowStateChanged(null, 0)
        viewModel?.onWindowStateChanged(null, 1)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        chatView.setChatActive(true)
    }

    fun create() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun destroy() {
        chatView.setChatActive(false)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // ON_DESTROY is dispatched before code 18. The scope is cancelled last so the view model
        // can still react while coroutines are alive.
        viewModel?.onWindowStateChanged(null, 18)
        // A cancelled MainScope cannot launch again, so any later resume runs without the
        // ChatView's coroutines.
        coroutineScope.cancel()
    }

    fun pause() {
        // pause runs resume in reverse: it deactivates the chat first, then sends codes 3 and 4,
        // then moves the registry through ON_PAUSE and ON_STOP.
        chatView.setChatActive(false)
        viewModel?.onWindowStateChanged(null, 3)
        viewModel?.onWindowStateChanged(null, 4)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel?.onWindowStateChanged(null, 12)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        chatView.setChatActive(false)
        // When the view model's context reports ready, detaching skips code 13. The chat is
        // deactivated in both cases.
        if (viewModel?.context?.isReady() == true) {
            return
        }
        viewModel?.onWindowStateChanged(null, 13)
    }
}
