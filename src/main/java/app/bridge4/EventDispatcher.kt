/*
 * Routes each event to the handler registered under a target's name, and passes effects on to
 * every layout listener. The handler map is guarded by locking on the map itself. Listeners sit in
 * a copy-on-write list, so iterating over them needs no lock.
 */
package app.bridge4

import com.alrivik.chat.web.WebMessageBridger
import java.util.concurrent.CopyOnWriteArrayList

class EventDispatcher : TransformListener {
    lateinit var webBridge: WebMessageBridger
    private val listeners = CopyOnWriteArrayList<WelleVex2LayoutCallback>()
    private val handlers = mutableMapOf<String, JsEventHandler>()

    /**
     * The lock covers only the lookup, and handle runs outside it. Returns null when no handler is
     * registered for the name.
     */
    fun dispatch(event: Event, target: Target): AccessibleManager? {
        return synchronized(handlers) {
            handlers[target.name]
        }?.handle(event)
    }


    override fun notifyEffect(effect: Effect) {
        // Iterates a snapshot, so listeners added or removed during delivery do not affect this
        // pass.
        for (listener in listeners) {
            listener.onEffect(effect)
        }
    }

    /**
     * Registering again under the same name replaces the earlier handler.
     */
    fun register(target: Target, handler: JsEventHandler) {
        synchronized(handlers) {
            handlers[target.name] = handler
        }
    }

    fun unregister(target: Target, handler: JsEventHandler) {
        synchronized(handlers) {
            // Removes the handler for this name only if it is the one passed in.
            handlers.remove(target.name, handler)
        }
    }
}
