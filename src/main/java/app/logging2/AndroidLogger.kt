/*
 * Android sink that passes only error calls to android Log, adding the throwable when present;
 * debug, info and warn calls are discarded.
 */
package app.logging2

import android.util.Log

class AndroidLogger : Logger2.Sink {
    override fun debug(tag: String, msg: String, e: Throwable?) = Unit
    override fun info(tag: String, msg: String, e: Throwable?) = Unit
    fun warn(tag: String, msg: String, e: Throwable?) = Unit
    override fun error(tag: String, msg: String, e: Throwable?) {
        if (e != null) {
            Log.e(tag, msg, e)
        } else {
            Log.e(tag, msg)
        }
    }
}
