/*
 * Base class for gesture handlers: every gesture and lifecycle callback is an empty open method,
 * so a subclass overrides only the events it handles. onPlayerAction stores the component provider
 * and control manager. playerAbility and gestureLayer are then looked up from them on first read
 * and cached. Subclasses rely on onPlayerAction having run before any lifecycle or gesture
 * callback that touches these properties.
 */
package com.bririlin.scank.player.abilities.gestureinteraction

import component.provider.ComponentProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bririlin.scank.player.abilities.PlayerControl
import com.bririlin.scank.player.framework.entity.TouchArea
import player.controls.ControlManager
import player.controls.PlaybackControls
import app.player.listener.PlayerControlListener
import app.player.listener.TouchGestureListener

abstract class AbsManageablePlayerGestureInteraction : PlayerControlListener, LifecycleObserver {

    /**
     * Set only by onPlayerAction; reading playerAbility or gestureLayer before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var abilityManager: ComponentProvider

    protected lateinit var layerManager: ControlManager

    /**
     * A value is cached only when the lookup is non-null, so a null result is looked up again on
     * the next read.
     */
    protected var playerAbility: PlayerControl? = null
        get() {
            if (field == null) {
                field = abilityManager.getComponent(PlayerControl::class.java)
            }
            return field
        }
        private set

    protected var gestureLayer: PlaybackControls? = null
        get() {
            if (field == null) {
                field = layerManager.getControl(PlaybackControls::class.java)
            }
            return field
        }
        private set

    /**
     * These annotated methods fire only once the instance is added as an observer of a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {}

    override fun onPlayerAction(abilityManager: ComponentProvider, layerManager: ControlManager) {
        this.abilityManager = abilityManager
        this.layerManager = layerManager
    }

    /**
     * Default no-op handlers; subclasses override only the gestures they use.
     */
    override fun onGestureStart() {

    }

    override fun onGestureEnd() {

    }

    override fun onTouchDown(touchArea: TouchArea) {

    }

    override fun onAreaEnter(touchArea: TouchArea) {

    }

    override fun onAreaSlide(touchArea: TouchArea, delta: Int) {

    }

    override fun onTouchMove(touchArea: TouchArea) {

    }

    override fun onTouchUp(touchArea: TouchArea) {

    }

    override fun onHorizontalScroll(delta: Float) {

    }

    override fun onSingleTap() {

    }

    override fun onDoubleTap() {

    }

    override fun onLongPress(isEnd: Boolean) {

    }
}
