package app.logging2

/**
 * Forwards every level to a ULogSink, so all four levels reach ULog.
 */
object UcLogger : Logger2.Sink {
    private val delegate = ULogSink()

    /** This logger, as callers name it. */
    @JvmField
    val DEFAULT: UcLogger = this

    override fun debug(tag: String, msg: String, e: Throwable?) {
        delegate.debug(tag, msg, e)
    }

    override fun info(tag: String, msg: String, e: Throwable?) {
        delegate.info(tag, msg, e)
    }

    fun warn(tag: String, msg: String, e: Throwable? = null) {
        delegate.warn(tag, msg, e)
    }

    override fun error(tag: String, msg: String, e: Throwable?) {
        delegate.error(tag, msg, e)
    }

    /** Logs [msg] at debug level without a throwable. */
    fun debug(tag: String, msg: String) {
        debug(tag, msg, null)
    }

    /** Logs [msg] without a level, as info. */
    fun log(tag: String, msg: String) {
        info(tag, msg, null)
    }

    /** Logs [msg] at [level]: INFO goes to [info], DEBUG to [debug]. */
    fun log(level: logging.LogLevel, tag: String, msg: String) {
        when (level) {
            logging.LogLevel.INFO -> info(tag, msg, null)
            logging.LogLevel.DEBUG -> debug(tag, msg, null)
        }
    }
}
