/*
 * A FrameLayout that is its own LifecycleOwner. It is created and started on construction, and it
 * registers with ListenerHub so foreground and background notifications resume or pause it. When a
 * parent lifecycle is given, this view observes it through the @OnLifecycleEvent methods, which
 * forward into its own registry; the parent then drives resume, pause and destroy. Subclasses
 * react through the onResume, onPause and onDestroy2 hooks, which foreground and background
 * notifications call even when a parent is set.
 */
package com.alrivik.feature.player.base

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import event.NotificationIds
import app.listeners3.ListenerHub
import app.listeners3.ResultListener

open class BaseItemLifeCycleView : FrameLayout, LifecycleOwner, LifecycleObserver,
    ResultListener {

    /** With a parent lifecycle, resume and pause follow the parent, not app foreground alone. */
    private var hasParent = false

    /**
     * ON_CREATE then ON_START leaves the registry STARTED; only a resume event takes it further.
     */
    constructor(context: Context) : super(context) {
        ListenerHub.getInstance().register(this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    constructor(context: Context, parentLifecycle: Lifecycle) : this(context) {
        hasParent = true
        // addObserver brings this observer up to the parent's current state, so a parent already
        // RESUMED calls lifecycleOnResume right away.
        parentLifecycle.addObserver(this)
    }

    /**
     * The registry resumes before the onResume hook and pauses after the onPause hook, so both
     * hooks see a resumed registry.
     */
    override fun onResult(what: Int, `object`: Any?) {
        if (what == NotificationIds.ON_FOREGROUND) {
            if (!hasParent) lifecycleOnResume()
            onResume()
        } else if (what == NotificationIds.ON_BACKGROUND) {
            onPause()
            if (!hasParent) lifecycleOnPause()
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun lifecycleOnDestroy() {
        // The DESTROYED check keeps a repeated destroy from sending events again, but
        // unregistering and onDestroy2 run on every call.
        if (lifecycleRegistry.currentState !== Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
        ListenerHub.getInstance().unregister(this)
        onDestroy2()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun lifecycleOnResume() {
        // After destroy, resume and pause events are ignored, so the view cannot be brought back
        // to life.
        if (lifecycleRegistry.currentState !== Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun lifecycleOnPause() {
        if (lifecycleRegistry.currentState !== Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }

    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy2() {}

    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }
}
