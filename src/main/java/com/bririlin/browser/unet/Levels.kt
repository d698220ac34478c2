/*
 * Holds the rank and mask constants used by Level, and maps a rank back to its Level.
 */
package com.bririlin.browser.unet

object Levels {
    const val TRACE_INT = 100
    const val DEBUG_INT = 10
    const val INFO_INT = 20
    const val WARN_INT = 30
    const val ERROR_INT = 40

    /**
     * Each mask is a distinct single bit, so a Logger.mask can enable any mix of levels, and 0x1F
     * covers all five.
     */
    const val TRACE_MASK = 0x10
    const val DEBUG_MASK = 0x1
    const val INFO_MASK = 0x2
    const val WARN_MASK = 0x4
    const val ERROR_MASK = 0x8

    /**
     * Only the five exact ranks are accepted; any other value, such as 25, throws
     * IllegalArgumentException.
     */
    fun intToLevel(levelInt: Int): Level {
        return when (levelInt) {
            TRACE_INT -> Level.TRACE
            DEBUG_INT -> Level.DEBUG
            INFO_INT -> Level.INFO
            WARN_INT -> Level.WARN
            ERROR_INT -> Level.ERROR
            else -> throw IllegalArgumentException("Level integer [" + levelInt + "] not recognized.")
        }
    }

}
