package trace

/**
 * Fetches the Tracer; the double-bang throws if no implementation is registered.
 */
object ServiceLocator {
    fun getService(): Tracer {
        return app.servicelocator.ServiceLocator.getService(Tracer::class.java, false)!!
    }

    fun getTracer(): Tracer = getService()

    /** Property form of getService() (Kotlin callers read ServiceLocator.service). */
    @get:JvmName("serviceTracer")
    val service: Tracer get() = getService()

    /** A tracer for a new trace (the registered Tracer service). */
    fun createTracer(): Tracer = getService()
}

/** Top-level form of [ServiceLocator.createTracer] (what `import trace.createTracer` callers use). */
fun createTracer(): Tracer = ServiceLocator.createTracer()

/** Top-level form of [ServiceLocator.getService] (what `import trace.getService` callers use). */
fun getService(): Tracer = ServiceLocator.getService()
