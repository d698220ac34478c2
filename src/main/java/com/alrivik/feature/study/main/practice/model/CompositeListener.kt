/*
 * Fans each ModelCallback event out to every registered callback in registration order. The same
 * callback can be added twice, and remove drops only the first match.
 */
package com.alrivik.feature.study.main.practice.model

class CompositeListener : ModelCallback {
    private val listeners: MutableList<ModelCallback> = mutableListOf()
    override fun onSuccess() {
        for (listener in listeners) {
            listener.onSuccess()
        }
    }

    override fun onFailure() {
        for (listener in listeners) {
            listener.onFailure()
        }
    }

    fun addListener(listener: ModelCallback) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun removeListener(listener: ModelCallback) {
        listeners.remove(listener)
    }
}
