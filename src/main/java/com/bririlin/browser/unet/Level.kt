/*
 * Defines five log levels. Each has a numeric rank that UNLog compares, a single-bit mask tested
 * against Logger.mask, and the name that toString returns.
 */
package com.bririlin.browser.unet

enum class Level constructor(private val levelInt: Int, private val levelMask: Int, private val levelStr: String) {
    /**
     * TRACE has the highest rank (100), so making it UNLog's level makes e, w, i and d return
     * early, while trace still logs.
     */
    TRACE(Levels.TRACE_INT, Levels.TRACE_MASK, "TRACE"),
    DEBUG(Levels.DEBUG_INT, Levels.DEBUG_MASK, "DEBUG"),
    INFO(Levels.INFO_INT, Levels.INFO_MASK, "INFO"),
    WARN(Levels.WARN_INT, Levels.WARN_MASK, "WARN"),
    ERROR(Levels.ERROR_INT, Levels.ERROR_MASK, "ERROR");

    fun toInt(): Int {
        return this.levelInt
    }

    fun toMask(): Int {
        return this.levelMask
    }

    override fun toString(): String {
        return this.levelStr
    }

}
