/*
 * Logs the wall-clock milliseconds elapsed since the last restart under a fixed tag. Both log
 * methods stay silent until restart has run once, because the start time begins at zero.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import kotlinx.atomicfu.atomic
import app.logging2.AppLogger

class ElapsedTimer(
    private val tag: String,
) {
    // Start time in milliseconds; 0 until restart() is called
    private val startTime = atomic(0L)

    fun logElapsed() {
        if (startTime.value > 0L) {
            val currentTimeMillis = System.currentTimeMillis()
            AppLogger.info(tag, "耗时【 ${currentTimeMillis - startTime.value}ms 】")
        }
    }

    fun logElapsedWithMessage(msg: String) {
        if (startTime.value > 0L) {
            val currentTimeMillis = System.currentTimeMillis()
            AppLogger.info(tag, "耗时【 ${currentTimeMillis - startTime.value}ms 】")
            AppLogger.info(tag, msg)
        }
    }

    fun restart() {
        // Calling this again resets the baseline, so later logs measure from this moment.
        startTime.value = System.currentTimeMillis()
    }
}
