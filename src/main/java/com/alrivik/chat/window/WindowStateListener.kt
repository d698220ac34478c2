/*
 * Callback for moves between window lifecycle states, receiving the old and the new state.
 */
package com.alrivik.chat.window

fun interface WindowStateListener {

    fun onStateChanged(oldState: State, state: State)

    enum class State {
        CREATE,
        AFTER_POP_IN,
        AFTER_POP_OUT,
        DESTROY,
        UNINIT,
    }
}
