/*
 * Gives a window run by WindowManager2 an androidx lifecycle. Creation is dispatched in init, and
 * each later window state flag passed to onWindowStateChange is mapped to resume, pause, or stop
 * plus destroy on a WindowLifecycleOwner. lifecycleStarted pairs resume with pause so neither is
 * dispatched twice in a row. The window is its own callbacks object, so back-key releases and exit
 * events pop it from the window manager.
 */
package com.alrivik.feature.player.base

import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ui.edittext.ContextMenuItem
import app.window.lifecycle.WindowLifecycleOwner

abstract class AbsLifecycleWindow(context: Context, private val windowManager: WindowManager2) :
  AbsWindow(context), WindowCallbacks, LifecycleOwner {

  private val lifeCycleOwner: WindowLifecycleOwner
  private var lifecycleStarted = false
  /**
   * Flag 13 first pauses the lifecycle if it is resumed, then always stops and destroys it; flags
   * not listed here leave the lifecycle unchanged.
   */
  override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
    // 按窗口状态驱动生命周期
    when (stateFlag.toInt()) {
      17, 1, 0 -> {
        if (!lifecycleStarted) {
          lifecycleStarted = true
          lifeCycleOwner.dispatchResume()
        }
      }
      13 -> {
        if (lifecycleStarted) {
          lifecycleStarted = false
          lifeCycleOwner.dispatchPause()
        }
        lifeCycleOwner.dispatchStop()
        lifeCycleOwner.dispatchDestroy()
      }
      3, 16, 4 -> {
        if (lifecycleStarted) {
          lifecycleStarted = false
          lifeCycleOwner.dispatchPause()
        }
      }
    }
  }

  override val lifecycle: Lifecycle
    get() = lifeCycleOwner.lifecycle

  override fun popBackgroundWindow(window: AbsWindow?) {}
  override fun onGetViewBehind(view: View?): View {
    return windowManager.getWindowBehind(view as AbsWindow?)
  }

  override fun onWindowExitEvent(withAnimation: Boolean) {
    windowManager.popWindow(withAnimation)
  }

  override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
    // Only the key release is consumed, so the back key's ACTION_DOWN still returns false.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      onWindowExitEvent(false)
      return true
    }
    return false
  }

  override fun onContextMenuShow() {}
  override fun onContextMenuHide() {}
  override fun onContextMenuItemClick(item: ContextMenuItem?, soureData: Any?) {}

  /**
   * Runs after lifecycleStarted is set to false; registering the callbacks here lets window state
   * changes reach onWindowStateChange.
   */
  init {
    setWindowCallBacks(this)
    lifeCycleOwner = WindowLifecycleOwner(windowManager)
    lifeCycleOwner.dispatchCreate()
  }
}
