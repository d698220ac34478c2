package app.miniprogram;

import log.util.ErrorLogger;

import miniprogram.core.JsCallback;

public class MiniProgramLog {

    private static final String LOG_TAG = "MiniProgram";

    /**
     * Until setLogger is called, every log call except logException is silently dropped.
     */
    private static JsCallback logger = null;

    public static void setLogger(JsCallback logger) {
        MiniProgramLog.logger = logger;
    }

    /**
     * 打印调试日志
     */
    public static void logDebug(String message) {
        logDebugTagged(LOG_TAG, message);
    }

    /**
     * 打印信息日志
     */
    public static void logInfo(String message) {
        logInfoTagged(LOG_TAG, message);
    }

    /**
     * 打印错误日志
     */
    public static void logError(String message) {
        logErrorTagged(LOG_TAG, message);
    }

    public static void logDebugTagged(String tag, String message) {
        JsCallback cb = MiniProgramLog.logger;
        if (cb != null) {
            cb.d(tag, message);
        }
    }

    public static void logInfoTagged(String tag, String message) {
        JsCallback cb = MiniProgramLog.logger;
        if (cb != null) {
            cb.i(tag, message);
        }
    }

    public static void logWarnTagged(String tag, String message) {
        JsCallback cb = MiniProgramLog.logger;
        if (cb != null) {
            cb.w(tag, message);
        }
    }

    public static void logErrorTagged(String tag, String message) {
        JsCallback cb = MiniProgramLog.logger;
        if (cb != null) {
            cb.e(tag, message);
        }
    }

    /**
     * Only this method has a fallback when no logger is set, so exceptions are still recorded
     * before setup.
     */
    public static void logException(String message, Throwable tr) {
        JsCallback cb = MiniProgramLog.logger;
        if (cb != null) {
            cb.e(LOG_TAG, message, tr);
        } else {
            ErrorLogger.logError(LOG_TAG, message, tr);
        }
    }
}
