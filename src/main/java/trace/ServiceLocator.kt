package trace

/**
 * Fetches the Tracer; the double-bang throws if no implementation is registered.
 */
object ServiceLocator {
    fun getService(): Tracer {
        return app.servicelocator.ServiceLocator.getService(Tracer::class.java, false)!!
    }

    fun getTracer(): Tracer = getService()
}
