package app.deeplink2

import app.servicelocator.ServiceLocator

object DeepLinkFacade : JsEventSender {

    /**
     * Resolved once when the object is first touched; the cast throws if the locator returns null
     * or a different type.
     */
    private val delegate: JsEventSender =
        ServiceLocator.get2(JsEventSender::class.java, false) as JsEventSender

    /**
     * Pure forwarding; nothing is checked or changed before the call reaches the delegate.
     */
    override fun sendMessage(deepLink: String) {
        this.delegate.sendMessage(deepLink)
    }

    override fun sendEvent(eventName: String, params: Map<String, Any>) {
        this.delegate.sendEvent(eventName, params)
    }

    /** An event id with no bundle, for callers that reach the broadcaster through this facade. */
    fun broadcast(event: Int) = EventDispatcher.broadcast(event, null)
}
