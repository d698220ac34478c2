/*
 * Static logging front that forwards each level to a settable LogSink; with no sink set, only
 * errors still reach Android's Log.e.
 */
package com.uc.mirror

import android.util.Log

class CastLogger {
    interface LogSink {
        fun debug(tag: String, msg: String)
        fun warn(tag: String, msg: String)
        fun info(tag: String, msg: String)
        fun error(tag: String, msg: String)
    }

    companion object LogCompanion {
        @JvmStatic
        var sink: LogSink? = null

        @JvmStatic
        fun debug(tag: String, msg: String) {
            sink?.debug(tag, msg)
        }

        @JvmStatic
        fun error(tag: String, msg: String) {
            // The elvis branch runs only when sink is null, because a present sink's call yields
            // Unit rather than null.
            sink?.error(tag, msg) ?: Log.e(tag, msg)
        }

        @JvmStatic
        fun info(tag: String, msg: String) {
            sink?.info(tag, msg)
        }

        @JvmStatic
        fun warn(tag: String, msg: String) {
            sink?.warn(tag, msg)
        }
    }
}
