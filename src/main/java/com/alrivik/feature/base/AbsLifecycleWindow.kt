/*
 * Turns a window managed by WindowManager2 into a LifecycleOwner by relaying window callbacks to a
 * lazily built owner object. Construction registers the window as its own callbacks and dispatches
 * create. Later state flags dispatch start or stop, guarded by a flag, and one flag does both stop
 * and destroy. Back-key release and exit events pop the window from the manager.
 */
package com.alrivik.feature.base

import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ui.edittext.ContextMenuItem
import condition.ConditionResult
import window.factory.WindowModelFactory

abstract class AbsLifecycleWindow(context: Context, private val windowManager: WindowManager2) :
    AbsWindow(context), WindowCallbacks, LifecycleOwner {

    /**
     * Built on first access, which happens in init when create is dispatched; the factory result
     * is cast, so any other type throws ClassCastException there.
     */
    private val lifeCycleOwner = lazy {
        WindowModelFactory().invoke() as ConditionResult
    }
    private val owner: ConditionResult
        get() = lifeCycleOwner.value

    init {
        setWindowCallBacks(this)
        owner.dispatchCreate()
    }

    /**
     * 切换窗口显示与隐藏
     */
    fun toggleWindow() {
        windowManager.run {
            // Compares by identity with the manager's top window: a showing window is popped
            // without animation, any other is pushed with animation.
            if (getCurrentWindow() == this@AbsLifecycleWindow) {
                popWindow(false)
            } else {
                pushWindow(this@AbsLifecycleWindow, true)
            }
        }
    }

    override val lifecycle: Lifecycle
        get() = owner.lifecycle

    override fun onGetViewBehind(view: View?): View {
        return windowManager.getWindowBehind(view as AbsWindow?)
    }

    override fun popBackgroundWindow(targetWindow: AbsWindow?) {
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
        windowManager.popWindow(withAnimation)
    }

    override fun onContextMenuShow() {
    }

    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, tag: Any?) {
    }

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up of Back is consumed; its key-down returns false, so the caller treats it
        // as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false)
            return true
        }
        return false
    }

    /**
     * Keeps start and stop paired, so a repeated start-type or stop-type flag dispatches nothing.
     */
    private var started = false
    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
        when (stateFlag.toInt()) {
            // states that start the lifecycle owner
            17, 1, 0 -> {
                if (!started) {
                    started = true
                    owner.dispatchStart()
                }
            }
            // states that stop the lifecycle owner
            3, 16, 4 -> {
                if (started) {
                    started = false
                    owner.dispatchStop()
                }
            }
            // stop, then destroy
            13 -> {
                if (started) {
                    started = false
                    owner.dispatchStop()
                }
                onDestroy()
            }
        }
    }

    /**
     * Overrides must call super, or destroy is never dispatched and the owner is not cleared.
     */
    open fun onDestroy() {
        owner.dispatchDestroy()
        owner.clear()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
