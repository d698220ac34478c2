/*
 * Fans out touch gestures to a list of interaction handlers, four of which are registered at
 * construction. Each added handler is first given the component provider and control manager, then
 * stored, and also registered on the lifecycle registry if it is a LifecycleObserver. Every
 * gesture callback forwards to all handlers in the order they were added. onDestroy unregisters
 * the observers and empties the list.
 */
package com.bririlin.scank.player.abilities

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import app.player.listener.PlayerControlListener
import app.player.listener.TouchGestureListener
import com.bririlin.scank.player.abilities.gestureinteraction.BasicGestureInteraction
import com.bririlin.scank.player.abilities.gestureinteraction.SeekGestureInteraction
import com.bririlin.scank.player.abilities.gestureinteraction.SpeedGestureInteraction
import com.bririlin.scank.player.abilities.gestureinteraction.VolumeLightGestureInteraction
import com.bririlin.scank.player.framework.entity.TouchArea
import component.provider.ComponentProvider
import player.controls.ControlManager
import java.util.concurrent.CopyOnWriteArrayList

class GestureCtrlAbility(
    private val abilityManager: ComponentProvider,
    private val layerManager: ControlManager,
    private val lifecycleRegistry: LifecycleRegistry
) : AbstractCtrlAbility(),
    PlayerContextProvider,
    TouchGestureListener {
    /**
     * A copy-on-write list, so a handler added while an event is being dispatched is seen only
     * from the next event on.
     */
    private val interactions: CopyOnWriteArrayList<PlayerControlListener>

    /**
     * The order of these calls is the order in which handlers receive every event.
     */
    init {
        interactions = CopyOnWriteArrayList()
        addInteraction(BasicGestureInteraction())
        addInteraction(VolumeLightGestureInteraction())
        addInteraction(SeekGestureInteraction())
        addInteraction(SpeedGestureInteraction())
    }

    /**
     * Duplicates are found by equals, and a handler already present is neither set up again nor
     * added twice. onPlayerAction runs before the add, so a handler is set up before it can
     * receive events.
     */
    fun addInteraction(interaction: PlayerControlListener) {
        if (!interactions.contains(interaction)) {
            interaction.onPlayerAction(abilityManager, layerManager)
            interactions.add(interaction)
            if (interaction is LifecycleObserver) {
                lifecycleRegistry.addObserver(interaction as LifecycleObserver)
            }
        }
    }

    /**
     * Exposes this object itself as the gesture listener, so gestures reach every interaction
     * through it.
     */
    override fun getPlayerContext(): TouchGestureListener {
        return this
    }

    /**
     * Every handler receives each event and none can stop the others; the same holds for each
     * forwarding method below.
     */
    override fun onSingleTap() {
        for (interaction in interactions) {
            interaction.onSingleTap()
        }
    }

    override fun onDoubleTap() {
        for (interaction in interactions) {
            interaction.onDoubleTap()
        }
    }

    override fun onTouchDown(touchArea: TouchArea) {
        for (interaction in interactions) {
            interaction.onTouchDown(touchArea)
        }
    }

    override fun onTouchMove(touchArea: TouchArea) {
        for (interaction in interactions) {
            interaction.onTouchMove(touchArea)
        }
    }

    override fun onTouchUp(touchArea: TouchArea) {
        for (interaction in interactions) {
            interaction.onTouchUp(touchArea)
        }
    }

    override fun onGestureStart() {
        for (interaction in interactions) {
            interaction.onGestureStart()
        }
    }

    override fun onAreaEnter(touchArea: TouchArea) {
        for (interaction in interactions) {
            interaction.onAreaEnter(touchArea)
        }
    }

    override fun onHorizontalScroll(offset: Float) {
        for (interaction in interactions) {
            interaction.onHorizontalScroll(offset)
        }
    }

    override fun onAreaSlide(touchArea: TouchArea, distance: Int) {
        for (interaction in interactions) {
            interaction.onAreaSlide(touchArea, distance)
        }
    }

    override fun onLongPress(isEnd: Boolean) {
        for (interaction in interactions) {
            interaction.onLongPress(isEnd)
        }
    }

    override fun onGestureEnd() {
        for (interaction in interactions) {
            interaction.onGestureEnd()
        }
    }

    /**
     * Fires on ON_DESTROY only if this object is observing a lifecycle. Observers are removed
     * before the list is cleared, so handlers stop getting lifecycle events. Afterwards
     * addInteraction can register handlers again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        for (interaction in interactions) {
            if (interaction is LifecycleObserver) {
                lifecycleRegistry.removeObserver(interaction as LifecycleObserver)
            }
        }
        interactions.clear()
    }

}
