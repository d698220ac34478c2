/*
 * Routes log calls first through a global rank threshold, then to one of two sinks. The first is
 * the installed Logger, if it enables the level; otherwise the built-in logger prefixes the tag
 * and hands the message to printLog. Two mutable fields, set by setLogger and setLogLevel, are
 * read on every call. Every level method checks in the same order: threshold, custom logger,
 * fallback.
 */
package com.bririlin.browser.unet

object UNLog {
    /**
     * DEBUG has the lowest rank (10), so by default every level passes the threshold until
     * setLogLevel raises it.
     */
    private var mLevel: Level = Level.DEBUG
    private var mLogger: Logger? = null

    private val defaultLogger = object : Logger {
        // 0x3F sets all five level bits plus one unused bit, so the fallback accepts every level,
        // though printLog shows only ERROR and TRACE.
        override var mask: Int = 0x3F

        override fun e(tag: String, format: String) {
            printLog(Level.ERROR, formatTag(tag), format)
        }

        override fun w(tag: String, format: String) {
            printLog(Level.WARN, formatTag(tag), format)
        }

        override fun i(tag: String, format: String) {
            printLog(Level.INFO, formatTag(tag), format)
        }

        override fun d(tag: String, format: String) {
            printLog(Level.DEBUG, formatTag(tag), format)
        }

        override fun trace(tag: String, format: String) {
            printLog(Level.TRACE, formatTag(tag), format)
        }

    }

    /**
     * Replaces any earlier custom logger; the new one is used from the next log call onward.
     */
    fun setLogger(logger: Logger) {
        mLogger = logger
    }

    fun setLogLevel(level: Level) {
        mLevel = level
    }

    fun e(tag: String, format: String) {
        // A message passes when the configured rank is at most this level's rank; with mLevel WARN
        // (30), 30 > 40 is false, so errors still log.
        if (mLevel.toInt() > Levels.ERROR_INT) {
            return
        }
        // Because of this fallback, a custom logger whose mask clears a bit does not silence that
        // level, since the default logger handles it instead.
        if (mLogger?.isTypeEnable(Level.ERROR) == true) {
            mLogger?.e(tag, format)
        } else if (defaultLogger.isTypeEnable(Level.ERROR)) {
            defaultLogger.e(tag, format)
        }
    }

    fun w(tag: String, format: String) {
        if (mLevel.toInt() > Levels.WARN_INT) {
            return
        }
        if (mLogger?.isTypeEnable(Level.WARN) == true) {
            mLogger?.w(tag, format)
        } else if (defaultLogger.isTypeEnable(Level.WARN)) {
            defaultLogger.w(tag, format)
        }
    }

    fun i(tag: String, format: String) {
        if (mLevel.toInt() > Levels.INFO_INT) {
            return
        }
        if (mLogger?.isTypeEnable(Level.INFO) == true) {
            mLogger?.i(tag, format)
        } else if (defaultLogger.isTypeEnable(Level.INFO)) {
            defaultLogger.i(tag, format)
        }
    }

    fun d(tag: String, format: String) {
        if (mLevel.toInt() > Levels.DEBUG_INT) {
            return
        }
        if (mLogger?.isTypeEnable(Level.DEBUG) == true) {
            mLogger?.d(tag, format)
        } else if (defaultLogger.isTypeEnable(Level.DEBUG)) {
            defaultLogger.d(tag, format)
        }
    }

    fun trace(tag: String, format: String) {
        // No Level ranks above 100, so this check never returns and trace always reaches the sink
        // selection.
        if (mLevel.toInt() > Levels.TRACE_INT) {
            return
        }
        if (mLogger?.isTypeEnable(Level.TRACE) == true) {
            mLogger?.trace(tag, format)
        } else if (defaultLogger.isTypeEnable(Level.TRACE)) {
            defaultLogger.trace(tag, format)
        }
    }
}
