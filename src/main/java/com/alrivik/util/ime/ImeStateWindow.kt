/*
 * Base window that moves one view along with keyboard inset animations. startObserveImeState
 * builds an ImeTranslateAnimator and an ImeAnimationController that reports back to this window,
 * and each listener override forwards to that animator. Window state changes are fed into
 * imeStateAdapter, which the controller also receives. Before the start call the animator is null,
 * so forwarded events do nothing.
 */
package com.alrivik.util.ime

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import com.alrivik.chat.input.imeani.ImeAnimationController
import com.alrivik.chat.input.imeani.WindowInsetsAnimationListener
import com.alrivik.chat.window.WindowStateMachine
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

abstract class ImeStateWindow(context: Context) : AbsWindow(context), WindowInsetsAnimationListener {

    private var imeAnimHandler: ImeTranslateAnimator? = null

    // 键盘状态
    val imeStateAdapter = WindowStateMachine()
    protected var isListeningImeState = false

    override fun onProgress(
        showIme: Boolean,
        imeHeight: Int,
        endKeyboardTop: Int,
        progress: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        imeAnimHandler?.onProgress(showIme, imeHeight, endKeyboardTop, progress, animation)
    }

    override fun onFinish(showIme: Boolean, imeHeight: Int, animation: WindowInsetsAnimationCompat) {
        imeAnimHandler?.onFinish(showIme, imeHeight, animation)
    }

    /**
     * 启动监听键盘状态变化
     */
    fun startObserveImeState(
        imeHostView: View, imeAnimView: View,
        imeAnimHolder: ImeAnimationHolder? = null
    ) {
        // Repeated calls are ignored while listening. A context that is not an Activity returns
        // without setting the flag, so a later call can try again.
        if (isListeningImeState) return
        val activity = this.context as? Activity ?: return
        imeAnimHandler = ImeTranslateAnimator(
            imeAnimView,
            imeAnimHolder?.getImeAnimation(),
            shownOffset = 0f, hiddenOffset = 0f
        )
        val imeAnimController = ImeAnimationController(imeStateAdapter, activity, imeHostView, null)
        imeAnimController.startAnimation()
        imeAnimController.setSkipSoftInputCheck(true)
        imeAnimController.setCallback(this)
        isListeningImeState = true
    }

    fun stopObserveImeState() {
        // Only the flag is reset. The controller and animator already built are left as they are,
        // and the next start call creates new ones.
        isListeningImeState = false
    }

    override fun onStart(show: Boolean, height: Int) {
        // The start event is forwarded as onCancel, so the view jumps straight to its target
        // offset and the delegate receives onCancel rather than onStart.
        imeAnimHandler?.onCancel(show, height)
    }

    override fun onPrepare() {
        imeAnimHandler?.onPrepare()
    }

    override fun onWindowStateChange(state: Byte) {
        super.onWindowStateChange(state)
        imeStateAdapter.onQuarkWindowStateChange(this, state)
    }

    override fun onCancel(showIme: Boolean, imeHeight: Int) {
        imeAnimHandler?.onCancel(showIme, imeHeight)
    }

    override fun onViewBound(view: View) {
        imeAnimHandler?.onViewBound(view)
    }
}
