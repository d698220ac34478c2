package com.bririlin.scank.player.abilities

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import component.provider.CtrlAbility

/**
 * Base for player abilities: registered with the ability manager (LayerStack), which adds each one as
 * an observer of the player's lifecycle, so onCreate and onDestroy follow the player.
 */
abstract class AbstractCtrlAbility : CtrlAbility, LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {

    }
}
