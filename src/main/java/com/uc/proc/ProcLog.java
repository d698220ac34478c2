/*
 * Formats log lines as an optional caller frame, an optional process id, the tag and the message,
 * and writes them through ReflectLog under logTag, followed by the stack trace of any Throwable.
 * The varargs info, warn and error overloads format first with ProcessUtils2 and pick a trailing
 * Throwable out of the arguments before delegating to logWithLevel. logWithLevel rechecks
 * isLoggable and, for INFO and above, also forwards the line to KLogImpl when
 * org.chromium.base.global_settings.e_2.v() returns true.
 */
package com.uc.proc;

import android.util.Log;

import org.chromium.base.KLogImpl;

/**
 * 日志输出类，INFO及以上级别在开关打开时同时写入KLog。
 */
public abstract class ProcLog {

    public static String logTag = "u4proc";

    /**
     * Added as a bracketed prefix only when greater than 0, so the default -1 leaves it out.
     */
    public static int processId = -1;

    public static final boolean debugLogEnabled = ProcLog.class.getName().contains("Log");

    public static void error(String tag, String format, Object... args) {
        // isLoggable returns true when the message is to be dropped, so the early return skips
        // formatting work entirely.
        if (isLoggable(Log.ERROR)) return;

        String msg = ProcessUtils2.formatMessage(format, args);
        Throwable t = ProcessUtils2.extractThrowable(args);
        if (null != t) {
            error(tag, msg, t);
        } else {
            error(tag, msg);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (isLoggable(Log.INFO)) return;

        String msg = ProcessUtils2.formatMessage(format, args);
        Throwable t = ProcessUtils2.extractThrowable(args);
        if (null != t) {
            logWithLevel(Log.INFO, tag, msg, t, true);
        } else {
            info(tag, msg);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (isLoggable(Log.WARN)) return;

        String msg = ProcessUtils2.formatMessage(format, args);
        Throwable t = ProcessUtils2.extractThrowable(args);
        if (null != t) {
            warn(tag, msg, t);
        } else {
            warn(tag, msg);
        }
    }

    /**
     * UC logcat关闭的情况下，DEBUG、VERBOSE日志都不会输出，避免字符串拷贝和拼接
     */
    public static boolean isLoggable(int priority) {
        // Log.DEBUG is 3, so with ProcLogConfig.logEnabled false, VERBOSE (2) and DEBUG (3) are
        // dropped while INFO (4) and above always pass.
        return !ProcLogConfig.logEnabled && (priority <= Log.DEBUG);
    }

    public static void warn(String tag, String msg) {
        logWithLevel(Log.WARN, tag, msg, null, true);
    }

    public static void error(String tag, String msg) {
        logWithLevel(Log.ERROR, tag, msg, null, true);
    }

    public static void info(String tag, String msg) {
        logWithLevel(Log.INFO, tag, msg, null, true);
    }

    public static void error(String tag, String msg, Throwable t) {
        logWithLevel(Log.ERROR, tag, msg, t, true);
    }

    public static void warn(String tag, String msg, Throwable t) {
        logWithLevel(Log.WARN, tag, msg, t, true);
    }

    public static void logWithLevel(int priority, String tag, String msg, Throwable error, boolean appendStackTraceElement) {
        if (ProcLog.isLoggable(priority)) return;

        String stackTraceElement = "";
        if (debugLogEnabled && appendStackTraceElement && org.chromium.base.utils.d_2.b) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String self = ProcLog.class.getName();
            // Frames are scanned from index 4 and past every further frame belonging to ProcLog,
            // so the first frame outside this class, the code that called the logger, is shown as
            // file:line method.
            int index = 4;
            for (; index < stackTrace.length; index++) {
                if (!stackTrace[index].getClassName().equals(self)) break;
            }

            if (index < stackTrace.length) {
                StackTraceElement st = stackTrace[index];
                stackTraceElement = st.getFileName() +
                        ":" + st.getLineNumber() + " " + st.getMethodName();
            }
        }

        // The extra 32 characters leave room for the brackets, spaces and process id.
        StringBuilder sb = new StringBuilder(
                stackTraceElement.length() + tag.length() + msg.length() + 32);
        if (stackTraceElement.length() > 0) {
            sb.append('[').append(stackTraceElement).append("] ");
        }

        if (processId > 0) {
            sb.append('[').append(processId).append("] ");
        }

        sb.append(tag)
                .append(' ')
                .append(msg);

        String logMsg = sb.toString();
        ReflectLog.println(logTag, priority, logMsg);
        if (error != null) {
            ReflectLog.println(logTag, priority, Log.getStackTraceString(error));
        }

        // INFO及以上级别在开关打开时写入KLog
        if (priority >= Log.INFO && org.chromium.base.global_settings.e_2.v()) {
            // LogPriorities maps the Android priority to the other scale, e.g. WARN (5) becomes 2
            // and ERROR (6) becomes 3; here priority is at least INFO (4), which is within the
            // table's nine entries.
            KLogImpl.a(System.currentTimeMillis(), android.os.Process.myPid(), android.os.Process.myTid(),
                    LogPriorities.logPriorities[priority], logTag, logMsg, error);
        }
    }
}
