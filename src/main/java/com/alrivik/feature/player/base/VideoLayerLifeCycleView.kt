/*
 * A player FrameLayout that can sit in one of three places: a floating window added through the
 * system WindowManager, the function layer of WindowManager2, or any parent ViewGroup. The attach
 * and detach methods move it between these places while keeping its own LifecycleRegistry
 * consistent. attachToFloatLayer and attachToFunctionLayer record where it is, started pairs
 * startLifecycle with stopLifecycle, and onCreate and onDestroy check the registry state.
 * ListenerHub foreground and background notifications resume or pause the registry until it is
 * destroyed.
 */
package com.alrivik.feature.player.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import message.EventDispatcher
import message.MessageIds
import event.NotificationIds
import app.listeners3.ListenerHub
import app.listeners3.ResultListener

@SuppressLint("ViewConstructor")
open class VideoLayerLifeCycleView(context: Context, val windowManager: WindowManager2) :
  FrameLayout(context), LifecycleOwner, LifecycleObserver,
  ResultListener {

  /**
   * Tracks start and stop calls on its own, because foreground notifications change the registry
   * without touching this flag.
   */
  private var started = false

  /**
   * @param layoutParams 视频layer的layoutParams
   * @param doLifecycleWhenAttach 是否当挂载的时候同时启动Lifecycle,对于已经启动了这个实例，又从悬浮窗挂载过来的情况，不需要lifecycle从destroy切换回start，因为实例还是同一个
   */
  fun attachToFloatingLayer(
    layoutParams: WindowManager.LayoutParams, doLifecycleWhenAttach: Boolean = true,
  ) {
    if (!attachToFloatLayer) {
      // Set before detachFunctionLayer runs, so that method sees the view as still floating and
      // neither stops nor destroys the lifecycle.
      attachToFloatLayer = true
      if (attachToFunctionLayer) {
        // 首先把插入的关系处理了
        detachFunctionLayer()
      } else if (parent != null) {
        (parent as ViewGroup).removeView(this)
      } else if (doLifecycleWhenAttach || lifecycleRegistry.currentState == State.INITIALIZED) {
        // Reached only for a view with no parent and no layer; with doLifecycleWhenAttach false, a
        // registry still INITIALIZED is created and started anyway, and any other state is left as
        // it is.
        onCreate()
        startLifecycle()
      }
      systemWindowManager.addView(this, layoutParams)
    }
  }

  fun attachToFunctionLayer() {
    if (!attachToFunctionLayer) {
      // Set first for the same reason: detachFloatingLayer then skips stop and destroy.
      attachToFunctionLayer = true
      if (attachToFloatLayer) {
        // 首先把插入的关系处理了
        detachFloatingLayer()
      } else if (parent != null) {
        (parent as ViewGroup).removeView(this)
      } else {
        onCreate()
        startLifecycle()
      }
      windowManager.addFunctionView(this)
      // 发送下event告知外部view变化
      EventDispatcher.getInstance().sendMessage(MessageIds.FUNCTION_LAYER_ATTACHED)
    }
  }

  fun startAll() {
    onCreate()
    startLifecycle()
  }

  fun attachToParent(attachParent: ViewGroup) {
    if (attachToFloatLayer) {
      // With false, this only removes the floating window, so a running lifecycle keeps running.
      detachFloatingLayer(false)
    } else if (attachToFunctionLayer) {
      // Stops the lifecycle without destroying it, and the next line starts it again.
      detachFunctionLayer(false)
      startLifecycle()
    } else {
      onCreate()
      startLifecycle()
    }
    if (parent != null) {
      (parent as ViewGroup).removeView(this)
    }
    // -1 for both sizes is MATCH_PARENT, so the view fills the new parent.
    attachParent.addView(this, LayoutParams(-1, -1))
  }

  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    // In a floating window, key events pass through untouched; otherwise only a back-key release
    // runs onBack and is consumed.
    if (attachToFloatLayer) {
      return super.dispatchKeyEvent(event)
    }
    return try {
      if (event.keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) {
        return super.dispatchKeyEvent(event)
      }
      // function layer back
      onBack()
      super.dispatchKeyEvent(event)
      true
    } catch (throwable: Throwable) {
      super.dispatchKeyEvent(event)
    }
  }

  /**
   * By default, back leaves the function layer, which stops and destroys the lifecycle unless the
   * view is also floating.
   */
  open fun onBack() {
    detachFunctionLayer()
  }

  fun detachFloatingLayer(doDestroyIfDetached: Boolean = true) {
    if (attachToFloatLayer) {
      attachToFloatLayer = false
      if (!attachToFunctionLayer && doDestroyIfDetached) {
        stopLifecycle()
        onDestroy()
      }
      systemWindowManager.removeViewImmediate(this)
    }
  }

  fun detachFunctionLayer(doDestroyIfDetached: Boolean = true) {
    // A view that is not on the function layer is still destroyed here when doDestroyIfDetached is
    // true.
    if (!attachToFunctionLayer && doDestroyIfDetached) {
      onDestroy()
    }
    if (attachToFunctionLayer) {
      attachToFunctionLayer = false
      if (!attachToFloatLayer) {
        stopLifecycle()
        if (doDestroyIfDetached) {
          onDestroy()
        }
      }
      windowManager.removeFunctionView(this)
      // 发送下event告知外部view变化
      EventDispatcher.getInstance().sendMessage(MessageIds.FUNCTION_LAYER_DETACHED)
    }
  }

  fun detachAll() {
    if (attachToFunctionLayer) {
      detachFunctionLayer()
    }
    if (attachToFloatLayer) {
      detachFloatingLayer()
    }
    // Covers a view placed with attachToParent; it is stopped and destroyed but not removed from
    // that parent.
    if (this.parent != null) {
      stopLifecycle()
      onDestroy()
    }
  }

  override fun onResult(what: Int, `object`: Any?) {
    if (what == NotificationIds.ON_FOREGROUND) {
      onResume2()
    } else if (what == NotificationIds.ON_BACKGROUND) {
      onPause2()
    }
  }

  private val lifecycleRegistry by lazy { LifecycleRegistry(this) }

  override val lifecycle: Lifecycle get() {
    return lifecycleRegistry
  }

  protected open fun onResume2() {
    if (lifecycleRegistry.currentState !== State.DESTROYED) {
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }
  }

  protected open fun onPause2() {
    if (lifecycleRegistry.currentState !== State.DESTROYED) {
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }
  }

  /**
   * Looked up from the view's context on every access.
   */
  val systemWindowManager: WindowManager
    get() = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

  private fun startLifecycle() {
    if (started) {
      return
    }
    started = true
    if (lifecycleRegistry.currentState !== State.DESTROYED) {
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }
  }

  private fun onCreate() {
    // Only an INITIALIZED registry is created, so once destroyed the instance never starts again.
    if (lifecycleRegistry.currentState === State.INITIALIZED) {
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }
  }

  private fun onDestroy() {
    if (lifecycleRegistry.currentState !== State.DESTROYED) {
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      // Unregisters only on the first destroy, after which foreground notifications no longer
      // reach this view.
      ListenerHub.getInstance().unregister(this)
    }
  }

  private fun stopLifecycle() {
    if (!started) {
      return
    }
    started = false
    if (lifecycleRegistry.currentState !== State.DESTROYED) {
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
      lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }
  }

  var attachToFloatLayer = false
  var attachToFunctionLayer = false

  init {
    ListenerHub.getInstance().register(this)
    // Registered at construction, so notifications arrive even before any attach.
    lifecycle.addObserver(this)
  }
}
