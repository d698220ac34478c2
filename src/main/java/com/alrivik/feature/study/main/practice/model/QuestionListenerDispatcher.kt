/*
 * Sends onComplete to every registered PageCallback in registration order; duplicate registrations
 * are kept, and each removal drops only the first match.
 */
package com.alrivik.feature.study.main.practice.model

class QuestionListenerDispatcher : PageCallback {
    private val listeners = mutableListOf<PageCallback>()
    override fun onComplete() {
        for (listener in listeners) {
            listener.onComplete()
        }
    }

    fun addListener(listener: PageCallback) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun removeListener(listener: PageCallback) {
        listeners.remove(listener)
    }
}
