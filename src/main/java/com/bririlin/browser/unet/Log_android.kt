/*
 * Sends only ERROR and TRACE messages to the Android log, both at error priority; other levels are
 * dropped.
 */
package com.bririlin.browser.unet

import android.util.Log

fun printLog(level: Level, tag: String, format: String) {
    when (level) {
        Level.TRACE,
        Level.ERROR -> {
            Log.e(tag, format)
        }
        else -> {
        }
    }
}
