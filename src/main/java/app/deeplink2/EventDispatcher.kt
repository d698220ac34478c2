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
}
