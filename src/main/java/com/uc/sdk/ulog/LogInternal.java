/*
 * Filters log calls by one shared level and forwards them to a single pluggable LogImp back end.
 * Each level method checks the static level first and formats the message with String.format only
 * when arguments are given. It then passes the message on with the OS thread id, the process id,
 * the caller's thread id and the main thread's id. Until setLogImp is called, the back end is a
 * built-in fallback that writes to logcat and keeps its level in the same static field. Because
 * the level starts at LEVEL_NONE, nothing is logged until setLogLevel lowers it.
 */
package com.uc.sdk.ulog;

import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.Map;

/**
 * 所有打印日志先到LogInternal，判断是否需要打印
 * <br/>
 * 底层log服务模块，只需实例化{@link LogImp}的实现类，并调用{@link LogInternal#setLogImp(LogImp)}即可
 */
class LogInternal {

    private static final String TAG = "ULOG.LogInternal";

    /**
     * A message passes when level <= its own level. With LEVEL_WARNING (3), warnings, errors and
     * fatals pass and info (2) is dropped; the initial LEVEL_NONE (6) drops everything.
     */
    private static int level = ULog.LEVEL_NONE;

    // Fallback implementation: only error and fatal messages reach logcat
    private static LogImp debugLog = new LogImp() {
        @Override
        public void setLogLevel(int level) {
            // Writes the same static field that the filters read, so a level set through this back
            // end takes effect in LogInternal too.
            LogInternal.level = level;
        }

        @Override
        public int getLogLevel() {
            return level;
        }

        @Override
        public void addExtraInfo2File(String file, String key, String value) {

        }

        @Override
        public void appenderClose() {

        }

        @Override
        public void appenderFlush(boolean isSync) {

        }

        @Override
        public void setConsoleLogOpen(boolean newstatus) {

        }

        @Override
        public void logD(String tag, String filename, String funcName, int latitude, int longitude, long uid, long gid, String content) {
        }

        @Override
        public void logE(String tag, String filename, String funcName, int latitude, int longitude, long uid, long gid, String content) {
            // The fallback checks the level again, so it stays quiet even when reached directly
            // through getImpl.
            if (level <= ULog.LEVEL_ERROR) {
                Log.e(tag, content);
            }
        }

        @Override
        public void logF(String tag, String filename, String funcName, int latitude, int longitude, long uid, long gid, String content) {
            if (level <= ULog.LEVEL_FATAL) {
                // Fatal messages are written at logcat's error priority.
                Log.e(tag, content);
            }
        }

        @Override
        public void logI(String tag, String filename, String funcName, int latitude, int longitude, long uid, long gid, String content) {
        }

        @Override
        public void logV(String tag, String filename, String funcName, int latitude, int longitude, long uid, long gid, String content) {
        }

        @Override
        public void logW(String tag, String filename, String funcName, int latitude, int longitude, long uid, long gid, String content) {
        }
    };

    /**
     * Replaced by setLogImp. A null here turns every log call into a no-op, because each one
     * checks for null first.
     */
    private static LogImp logImp = debugLog;

    public static void appenderClose() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }

    public static void d(String tag, String message) {
        // The cast passes a null array rather than an array holding null, so the varargs overload
        // skips formatting.
        d(tag, message, (Object[]) null);
    }

    public static void dumpTrace(String tag, String message, Object... params) {
        if (level <= ULog.LEVEL_DEBUG) {
            // Builds the message with its arguments in parentheses, then adds one tab-indented
            // line per frame of the current thread's stack. For message "load" with arguments 1
            // and "a", the first part is "load(1, a)".
            StringBuilder sb = new StringBuilder();
            sb.append(message);
            sb.append('(');
            if (params != null && params.length > 0) {
                int index = 0;
                for (Object param : params) {
                    if (index > 0) {
                        sb.append(", ");
                    }
                    sb.append(param);
                    index++;
                }
            }
            sb.append(')');
            Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
            Thread currentThread = Thread.currentThread();
            StackTraceElement[] testTraces = stackTraces.get(currentThread);
            if (testTraces != null && testTraces.length > 0) {
                for (StackTraceElement element : testTraces) {
                    sb.append('\t');
                    sb.append(element.toString());
                    sb.append('\n');
                }
            }
            // Gated at debug level above but written through e, so the trace appears at error
            // level.
            e(tag, sb.toString());
        }
    }

    public static void e(String tag, String message) {
        e(tag, message, (Object[]) null);
    }

    public static void f(String tag, String message) {
        f(tag, message, (Object[]) null);
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static int getLogLevel() {
        // The back end's own answer wins; the static field is used only when no back end is set.
        if (logImp != null) {
            return logImp.getLogLevel();
        }
        return level;
    }

    public static void i(String tag, String message) {
        i(tag, message, (Object[]) null);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (logImp != null && level <= ULog.LEVEL_ERROR) {
            if (args != null && args.length != 0) {
                // Formatting happens only when arguments are given, so a message containing a
                // literal percent sign and no arguments is left as it is.
                format = String.format(format, args);
            }
            if (format == null) {
                format = "";
            }
            // Appends two spaces and the full stack trace of tr.
            format += "  " + Log.getStackTraceString(tr);
            logImp.logE(tag, "", "", Process.myTid(), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), format);
        }
    }

    /**
     * 只允许一个实例
     */
    public static void setLogImp(LogImp newLogImp) {
        // Does not pass the current level to the new back end, so call setLogLevel after this if
        // the back end should receive it.
        logImp = newLogImp;
    }

    public static void setLogLevel(int newLevel) {
        // The static field is set first, so filtering changes even when no back end is set.
        level = newLevel;
        if (logImp != null) {
            logImp.setLogLevel(level);
        }
    }

    public static void v(String tag, String message) {
        v(tag, message, (Object[]) null);
    }

    public static void w(String tag, String message) {
        w(tag, message, (Object[]) null);
    }

    public static void d(String tag, String message, Object... params) {
        if (logImp != null && level <= ULog.LEVEL_DEBUG) {
            if (params != null && params.length != 0) {
                message = String.format(message, params);
            }
            if (message == null) {
                message = "";
            }
            // Empty file and function names are passed. The numbers that follow are, in order, the
            // OS thread id, the process id, the Java id of the calling thread and the Java id of
            // the main thread.
            logImp.logD(tag, "", "", Process.myTid(), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), message);
        }
    }

    public static void e(String tag, String message, Object... params) {
        if (logImp != null && level <= ULog.LEVEL_ERROR) {
            if (params != null && params.length != 0) {
                message = String.format(message, params);
            }
            if (message == null) {
                message = "";
            }
            logImp.logE(tag, "", "", Process.myTid(), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), message);
        }
    }

    public static void f(String tag, String message, Object... params) {
        if (logImp != null && level <= ULog.LEVEL_FATAL) {
            if (params != null && params.length != 0) {
                message = String.format(message, params);
            }
            // Unlike the other levels, a null message is passed on here without being replaced by
            // an empty string.
            logImp.logF(tag, "", "", Process.myTid(), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), message);
        }
    }

    public static void i(String tag, String message, Object... params) {
        if (logImp != null && level <= ULog.LEVEL_INFO) {
            if (params != null && params.length != 0) {
                message = String.format(message, params);
            }
            if (message == null) {
                message = "";
            }
            logImp.logI(tag, "", "", Process.myTid(), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), message);
        }
    }

    public static void v(String tag, String message, Object... params) {
        if (logImp != null && level <= ULog.LEVEL_VERBOSE) {
            if (params != null && params.length != 0) {
                message = String.format(message, params);
            }
            if (message == null) {
                message = "";
            }
            logImp.logV(tag, "", "", Process.myTid(), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), message);
        }
    }

    public static void w(String tag, String message, Object... params) {
        if (logImp != null && level <= ULog.LEVEL_WARNING) {
            if (params != null && params.length != 0) {
                message = String.format(message, params);
            }
            if (message == null) {
                message = "";
            }
            logImp.logW(tag, "", "", Process.myTid(), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), message);
        }
    }
}
