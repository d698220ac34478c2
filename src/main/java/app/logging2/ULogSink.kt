/*
 * Sink that passes each level, warn included, to the ULog call of the same level, forwarding the
 * throwable argument unchanged even when null.
 */
package app.logging2

import com.uc.sdk.ulog.ULog

class ULogSink : Logger2.Sink {
    override fun debug(tag: String, msg: String, e: Throwable?) {
        ULog.d(tag, msg, e)
    }

    override fun info(tag: String, msg: String, e: Throwable?) {
        ULog.i(tag, msg, e)
    }

    fun warn(tag: String, msg: String, e: Throwable?) {
        ULog.w(tag, msg, e)
    }

    override fun error(tag: String, msg: String, e: Throwable?) {
        ULog.e(tag, msg, e)
    }
}
