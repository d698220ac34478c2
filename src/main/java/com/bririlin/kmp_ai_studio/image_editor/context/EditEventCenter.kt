/*
 * Keeps a registry of event listeners keyed by string and calls them when an event is dispatched,
 * with one reentrant lock around all changes. Callers register a listener under one or more keys.
 * Dispatch then passes the key and payload to each listener on that key, in the order they were
 * added.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

import app.logging2.AppLogger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class EditEventCenter {

    /**
     * Each key maps to its listeners in the order they were added. A key is dropped once its list
     * becomes empty.
     */
    private val listeners = mutableMapOf<String, MutableList<EditEventListener>>()

    private val lock = ReentrantLock()

    fun addListener(
        key: String,
        listener: EditEventListener,
    ) {
        lock.withLock {
            listeners.getOrPut(key) { mutableListOf() }.also {
                if (!it.contains(listener)) {
                    it.add(listener)
                }
            }
            AppLogger.i("AIStudioEventCenter", "EventCenter: 添加事件监听器 - $key")
        }
    }

    fun addListeners(
        listener: EditEventListener,
        keys: List<String>,
    ) {
        keys.forEach {
            addListener(it, listener)
        }
    }

    fun dispatch(
        key: String,
        event: Any?,
    ) {
        lock.withLock {
            // listeners whose flag is set are removed once they have handled the event
            val retain = mutableListOf<EditEventListener>()
            // Loops over a copy, so adding or removing listeners from inside a callback does not
            // break the loop. A listener with a null callback still reaches the flag check.
            listeners[key]?.toList()?.forEach { listener ->
                runCatching {
                    listener.onEvent?.invoke(key, event)
                    // This line runs only when the callback did not throw, so a failing listener
                    // stays registered.
                    if (listener.retain) {
                        retain.add(listener)
                    }
                }.onFailure {
                    AppLogger.w("AIStudioEventCenter", "EventCenter: 事件处理异常 - ${it.message}")
                }
            }
            // The lock is reentrant, so removeListener can take it again on this same thread.
            retain.forEach { removeListener(key, it) }
        }
    }

    fun removeListener(
        key: String,
        listener: EditEventListener,
    ) {
        lock.withLock {
            listeners[key]?.remove(listener)
            if (listeners[key]?.isEmpty() == true) listeners.remove(key)
            AppLogger.i("AIStudioEventCenter", "EventCenter: 移除事件监听器 - $key")
        }
    }

}
