package logging

import android.util.Log
import app.logging2.Logger2

/** Log destination of the cloud video player: writes its lines to the platform log. */
object PlayerLogger : Logger2.Sink {

    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun debug(tag: String, msg: String, e: Throwable?) {
        Log.d(tag, msg, e)
    }

    override fun info(tag: String, msg: String, e: Throwable?) {
        Log.i(tag, msg, e)
    }

    override fun error(tag: String, msg: String, e: Throwable?) {
        Log.e(tag, msg, e)
    }
}
