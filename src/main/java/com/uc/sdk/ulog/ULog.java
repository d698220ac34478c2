/*
 * Public entry point for logging: every method passes straight to LogInternal, which applies the
 * level filter and picks the back end. The constants order the levels from verbose (0) to none
 * (6), and a message is logged only while the current level is at or below its own. The Throwable
 * overloads join the message, four spaces and the stack trace into one string. They send that
 * string through the plain two-argument path, so it is never passed to String.format.
 */
package com.uc.sdk.ulog;

import android.util.Log;

/**
 * 打印日志的入口, 直接调用即可
 */
public class ULog {

    /**
     * Xlog writes these same numbers, 0 to 5, as the native level of each message.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static void d(String tag, String message) {
        LogInternal.d(tag, message);
    }

    public static void dumpTrace(String tag, String message, Object... params) {
        LogInternal.dumpTrace(tag, message, params);
    }

    public static void e(String tag, String message) {
        LogInternal.e(tag, message);
    }

    public static void f(String tag, String message) {
        LogInternal.f(tag, message);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static void i(String tag, String message) {
        LogInternal.i(tag, message);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        LogInternal.printErrStackTrace(tag, tr, format, args);
    }

    public static void v(String tag, String message) {
        LogInternal.v(tag, message);
    }

    public static void w(String tag, String message) {
        LogInternal.w(tag, message);
    }

    public static void d(String tag, String message, Object... params) {
        LogInternal.d(tag, message, params);
    }

    public static void e(String tag, String message, Object... params) {
        LogInternal.e(tag, message, params);
    }

    public static void f(String tag, String message, Object... params) {
        LogInternal.f(tag, message, params);
    }

    public static void i(String tag, String message, Object... params) {
        LogInternal.i(tag, message, params);
    }

    public static void v(String tag, String message, Object... params) {
        LogInternal.v(tag, message, params);
    }

    public static void w(String tag, String message, Object... params) {
        LogInternal.w(tag, message, params);
    }

    // join stack trace
    public static void d(String tag, String message, Throwable e) {
        // A null message becomes the text "null" here through string concatenation.
        LogInternal.d(tag, message + "    " + Log.getStackTraceString(e));
    }

    public static void e(String tag, String message, Throwable e) {
        LogInternal.e(tag, message + "    " + Log.getStackTraceString(e));
    }

    public static void i(String tag, String message, Throwable e) {
        LogInternal.i(tag, message + "    " + Log.getStackTraceString(e));
    }

    public static void v(String tag, String message, Throwable e) {
        LogInternal.v(tag, message + "    " + Log.getStackTraceString(e));
    }

    public static void w(String tag, String message, Throwable e) {
        LogInternal.w(tag, message + "    " + Log.getStackTraceString(e));
    }
}
