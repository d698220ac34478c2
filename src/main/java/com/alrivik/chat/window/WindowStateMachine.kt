/*
 * Turns numeric window events and dialog show and hide events into one state that listeners
 * observe. Window events map to AFTER_POP_IN, AFTER_POP_OUT or DESTROY. When dialog handling is
 * enabled and the window is popped in, a shown dialog reports AFTER_POP_OUT and its closing
 * reports AFTER_POP_IN again. Every change passes through dispatchStateChange, which drops
 * repeats, notifies listeners and clears them on DESTROY. A dialog closing is applied only after a
 * 200 ms delay, which a later dialog or window event cancels.
 */
package com.alrivik.chat.window

import com.alrivik.chat.trace.ChatLogger
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.thread.ThreadManager
import app.context2.Logger2

class WindowStateMachine(
    private val dialogEnabled: Boolean = false,
    private val trace: ChatLogger? = null
) : WindowStateObservable {
    /**
     * state is what listeners see; windowState is the last state derived from window events alone.
     */
    private var state: WindowStateListener.State = WindowStateListener.State.UNINIT
    private var windowState: WindowStateListener.State = WindowStateListener.State.UNINIT
    private val listeners = mutableListOf<WindowStateListener>()
    private var dialogShowing: Boolean = false
    /**
     * Kept as one instance so ThreadManager.removeRunnable can cancel a pending post.
     */
    private val delayedDismiss = Runnable { clearDialogState(this) }

    /**
     * No listener can be registered yet, so this only moves state from UNINIT to CREATE without
     * notifying anyone.
     */
    init {
        dispatchStateChange(
            WindowStateListener.State.CREATE,
            WindowStateListener.State.CREATE,
            dialogShowing
        )
    }

    private fun updateDialogState(show: Boolean) {
        // Recorded even when dialogs are disabled, so later traces still show it.
        dialogShowing = show
        if (!dialogEnabled) return
        trace?.info("ChatWindowVModel", "on dialog state change $show")
        // Dialogs change the state only while the window is popped in; under AFTER_POP_OUT or
        // DESTROY they are ignored.
        if (windowState == WindowStateListener.State.AFTER_POP_IN) {
            if (show) {
                dispatchStateChange(
                    WindowStateListener.State.AFTER_POP_OUT,
                    windowState,
                    show
                )
            } else {
                dispatchStateChange(
                    WindowStateListener.State.AFTER_POP_IN,
                    windowState,
                    dialogShowing
                )
            }
        }
    }

    private fun dispatchStateChange(
        newState: WindowStateListener.State,
        windowState: WindowStateListener.State,
        dialogShowing: Boolean
    ) {
        val oldState = this.state
        // Repeats are dropped, for example two window events that both map to AFTER_POP_IN.
        if (oldState == newState) return
        trace?.info(
            "ChatWindowVModel",
            "onStateChange: $oldState -> $newState by window:$windowState dialog:$dialogShowing (${this.hashCode()})"
        )
        this.state = newState
        try {
            // Iterating over a copy lets a listener add or remove listeners inside its callback,
            // and the inner catch keeps one failing listener from skipping the rest.
            listeners.toTypedArray<WindowStateListener>().toMutableList().forEach {
                try {
                    it.onStateChanged(newState, oldState)
                } catch (e: Exception) {
                    Logger2.error("", e)
                }
            }
        } catch (e: Exception) {
            Logger2.error("", e)
        }
        // After DESTROY all listeners are dropped, so they receive no later changes.
        if (state == WindowStateListener.State.DESTROY) {
            try {
                listeners.clear()
            } catch (e: Exception) {
                Logger2.error("", e)
            }
        }
    }

    override fun getState(): WindowStateListener.State = state

    override fun addStateListener(listener: WindowStateListener) {
        try {
            listeners.add(listener)
        } catch (e: Exception) {
            Logger2.error("", e)
        }
    }

    override fun removeStateListener(listener: WindowStateListener) {
        try {
            listeners.remove(listener)
        } catch (e: Exception) {
            Logger2.error("", e)
        }
    }

    fun onQuarkWindowStateChange(window: AbsWindow?, event: Byte) {
        val oldState = this.state
        // Any window event cancels a pending delayed dialog closing.
        ThreadManager.removeRunnable(delayedDismiss)
        val newWinState = when (event.toInt()) {
            1, 2, 8, 7 -> {
                WindowStateListener.State.AFTER_POP_IN
            }

            4, 5, 11, 10 -> {
                WindowStateListener.State.AFTER_POP_OUT
            }

            13, 18 -> {
                WindowStateListener.State.DESTROY
            }

            else -> oldState
        }
        windowState = newWinState
        trace?.info("ChatWindowVModel", "on Quark Window State Change  $event (${this.hashCode()})")
        if (newWinState != oldState) {
            dispatchStateChange(
                newWinState,
                windowState,
                dialogShowing
            )
        }
    }

    fun onDialogStateChange(state: Boolean) {
        trace?.info("ChatWindowVModel", "on dialog state change start $state")
        ThreadManager.removeRunnable(delayedDismiss)
        // a closed dialog is applied after 200 ms; a new dialog or window event cancels it
        if (!state) {
            ThreadManager.postDelayed(2, delayedDismiss, 200)
        } else {
            // A shown dialog is applied at once, unlike a closing.
            updateDialogState(state)
        }
    }

    companion object {
        /**
         * Target of delayedDismiss, applying the delayed dialog closing.
         */
        fun clearDialogState(thiz: WindowStateMachine) {
            thiz.updateDialogState(false)
        }
    }
}
