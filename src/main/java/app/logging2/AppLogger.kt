package app.logging2

import android.util.Log

/**
 * Forwards every call to an AndroidLogger, so only error output reaches logcat; debug, info and
 * warn are dropped there.
 */
object AppLogger : Logger2 {
    private val delegate = AndroidLogger()

    fun stackTraceOf(error: Throwable): String = Log.getStackTraceString(error)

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
