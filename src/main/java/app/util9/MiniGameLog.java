/*
 * Routes mini-game log messages to a LogSink set through setLogger, using the tag "MiniGame"
 * unless one is given. Until a sink is set, info, debug and error messages are dropped; only the
 * error overload taking a Throwable falls back to ErrorLogger.
 */
package app.util9;

import app.core.LogSink;

import log.util.ErrorLogger;

public class MiniGameLog {
    /**
     * Shared by all callers; setting it again replaces the sink for every later message.
     */
    private static LogSink logger;

    public static void setLogger(LogSink loggerSink) {
        logger = loggerSink;
    }

    /** Same as info(msg). */
    public static void log(String msg) {
        info(msg);
    }

    public static void info(String msg) {
        info("MiniGame", msg);
    }

    public static void info(String tag, String msg) {
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug("MiniGame", msg);
    }

    public static void debug(String tag, String msg) {
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void error(String msg) {
        error("MiniGame", msg);
    }

    public static void error(String tag, String msg) {
        if (logger != null) {
            logger.e(tag, msg);
        }
    }

    public static void error(String msg, Throwable throwable) {
        if (logger != null) {
            logger.e("MiniGame", msg, throwable);
        } else {
            // Keeps exceptions visible even before setLogger has been called.
            ErrorLogger.logError("MiniGame", msg, throwable);
        }
    }
}
