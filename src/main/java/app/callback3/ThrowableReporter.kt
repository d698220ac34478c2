package app.callback3

import app.servicelocator.ServiceLocator

object ThrowableReporter : ThrowableCallback {
    /**
     * Looked up once on first use; no registered implementation makes that first use throw.
     */
    private val delegate: ThrowableCallback =
        ServiceLocator.getService(ThrowableCallback::class.java, false)!!

    override fun onThrowable(t: Throwable) = delegate.onThrowable(t)

    fun report(t: Throwable) = onThrowable(t)

    /** The reporter itself, for callers that reach it as `ThrowableReporter.instance`. */
    val instance: ThrowableReporter
        get() = this
}
