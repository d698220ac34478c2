package logging

/** Log lines of the cloud video player's subtitle flow, written to the player's log (PlayerLogger). */
object VideoLogger {

    fun debug(tag: String, msg: String) {
        PlayerLogger.debug(tag, msg, null)
    }

    fun info(tag: String, msg: String) {
        PlayerLogger.info(tag, msg, null)
    }

    fun error(tag: String, msg: String) {
        PlayerLogger.error(tag, msg, null)
    }
}
