package app.callback3

import app.servicelocator.ServiceLocator

object ErrorReporter : ErrorMessageCallback {
    /**
     * Resolved on first use of the object; fails with an exception if no implementation is
     * registered.
     */
    private val delegate: ErrorMessageCallback =
        ServiceLocator.getService(ErrorMessageCallback::class.java, false)!!

    override fun onMessageError(message: String?, throwable: Throwable?) = delegate.onMessageError(message, throwable)

    /** Same as onMessageError, in the forms callers use (`ErrorReporter.report(msg, e)`, also from Java). */
    @JvmStatic
    fun report(message: String?, throwable: Throwable?) = onMessageError(message, throwable)

    @JvmStatic
    fun reportError(message: String?, throwable: Throwable?) = onMessageError(message, throwable)

    /** The reporter itself, for callers that reach it as `ErrorReporter.instance`. */
    val instance: ErrorReporter
        get() = this
}
