/*
 * Holds an integer offset and pushes it to registered layout listeners when it changes.
 */
package com.alrivik.chat.web

import java.util.ArrayList

class StateNotifier {
    private var state = 0
    private val listeners: MutableList<WebLayoutListener> = ArrayList()
    fun addListener(listener: WebLayoutListener, notifyNow: Boolean) {
        // Removing first keeps each listener registered once and moves it to the end.
        listeners.remove(listener)
        listeners.add(listener)
        if (notifyNow) {
            listener.onOffsetChanged(state)
        }
    }

    fun getState(): Int {
        return state
    }

    fun setState(value: Int) {
        // Setting the same value notifies nobody.
        if (state == value) {
            return
        }
        state = value
        for (listener in listeners) {
            listener.onOffsetChanged(value)
        }
    }
}
