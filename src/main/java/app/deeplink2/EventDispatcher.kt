package app.deeplink2

import app.servicelocator.ServiceLocator

object EventDispatcher : Broadcaster {

    /**
     * Looked up once on first access; a missing or mismatched service makes the cast throw at that
     * point.
     */
    private val delegate: Broadcaster =
        ServiceLocator.get2(Broadcaster::class.java, false) as Broadcaster

    override fun broadcast(event: Int, bundle: Any?) {
        // event and bundle are passed to the delegate unchanged (positionally: it is a Java interface).
        this.delegate.broadcast(
            event,
            bundle,
        )
    }

    // Callers reach the dispatcher as EventDispatcher.instance too.
    val instance: EventDispatcher get() = this

    // The short forms callers use: an event id with no bundle ...
    fun broadcast(event: Int) = broadcast(event, null)

    fun dispatch(event: Int) = broadcast(event, null)

    // ... and a named event, which goes to the pages as a JS event through DeepLinkFacade.
    @Suppress("UNCHECKED_CAST")
    fun dispatch(eventName: String, params: Map<String, Any?>) =
        DeepLinkFacade.sendEvent(eventName, params as Map<String, Any>)

    fun post(eventName: String, params: Map<String, Any?>) = dispatch(eventName, params)
}
