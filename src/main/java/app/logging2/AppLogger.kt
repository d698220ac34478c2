/*
 * Single shared sink whose many short-named entry points all lead into four level methods that
 * forward to one AndroidLogger, so only error-level calls produce output. Stack trace text comes
 * from android Log under three equivalent names.
 */
package app.logging2

import android.util.Log

object AppLogger : Logger2.Sink {
    private val delegate = AndroidLogger()

    fun stackTraceOf(error: Throwable): String = Log.getStackTraceString(error)

    fun traceOf(error: Throwable): String = stackTraceOf(error)

    fun getStackTraceString(error: Throwable): String = stackTraceOf(error)

    /**
     * Both accessors return this object itself, for callers that expect an instance.
     */
    val instance: AppLogger get() = this

    val DEFAULT: AppLogger get() = this

    /**
     * DEBUG goes to debug, and every other level, whatever its value, is logged as info.
     */
    fun log(level: LogLevel, tag: String, message: String) {
        if (level == LogLevel.DEBUG) debug(tag, message, null) else info(tag, message, null)
    }

    fun d(tag: String, message: String) = debug(tag, message, null)

    fun debug(tag: String, message: String) = debug(tag, message, null)

    fun i(tag: String, message: String) = info(tag, message, null)

    /**
     * This overload and the lambda e overload always invoke the message before delegating, at any
     * level.
     */
    fun i(tag: String, message: () -> String) = info(tag, message(), null)

    fun a(tag: String, message: String) = info(tag, message, null)

    fun b(tag: String, message: String) = info(tag, message, null)

    fun log(tag: String, message: String) = info(tag, message, null)

    fun logBusiness(tag: String, message: String) = info(tag, message, null)

    fun info(tag: String, message: String) = info(tag, message, null)

    fun w(tag: String, message: String) = warn(tag, message, null)

    fun warn(tag: String, message: String) = warn(tag, message, null)

    /**
     * The default null throwable lets two-argument calls reach error without an exception.
     */
    fun e(tag: String, message: String, e: Throwable? = null) = error(tag, message, e)

    fun e(tag: String, message: () -> String) = error(tag, message(), null)

    fun error(tag: String, message: String) = error(tag, message, null)

    override fun debug(tag: String, msg: String, e: Throwable?) {
        delegate.debug(tag, msg, e)
    }

    override fun info(tag: String, msg: String, e: Throwable?) {
        delegate.info(tag, msg, e)
    }

    fun warn(tag: String, msg: String, e: Throwable?) {
        delegate.warn(tag, msg, e)
    }

    override fun error(tag: String, msg: String, e: Throwable?) {
        delegate.error(tag, msg, e)
    }
}
