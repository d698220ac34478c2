/*
 * Routes log calls at four levels through a single replaceable ILogHandler set by setHandler; when
 * no handler is set, the message is dropped. The w and e helpers and both log overloads end in
 * printLog, which forwards level, tag, message and throwable to the handler. The nested Logcat
 * helper resolves the android.util.Log methods by reflection, so a handler can print to the system
 * log without a compile-time dependency on it.
 */
package com.uc.pars.util;

import androidx.annotation.Nullable;

import com.uc.pars.api.CalledByNative;

import java.lang.reflect.Method;

/**
 * 日志模块接口
 */
public class ParsLogUtils {

    public static final String ROOT_TAG = "J-PARS";

    /**
     * Read only by log(String): values below 2, the warn level, silence that overload, and no
     * other method reads it.
     */
    public static int sDefaultLogLevel = 2;
    /**
     * Volatile so a handler installed on one thread is seen by logging calls made on other
     * threads.
     */
    public static volatile ILogHandler handler;

    public static final class Logcat {
        /**
         * Indexed by the LEVEL_* constants, so the order d, i, w, e must match LEVEL_DEBUG 0
         * through LEVEL_ERROR 3.
         */
        public static final String[] methodNames = {"d", "i", "w", "e"};
        public static final Method[] logMethods = new Method[4];

        static {
            try {
                Class<?> logClass = Class.forName("android.util.Log");
                Class<?>[] paramTypes = {String.class, String.class, Throwable.class};
                loadMethod(ILogHandler.LEVEL_DEBUG, logClass, paramTypes);
                loadMethod(ILogHandler.LEVEL_INFO, logClass, paramTypes);
                loadMethod(ILogHandler.LEVEL_WARN, logClass, paramTypes);
                loadMethod(ILogHandler.LEVEL_ERROR, logClass, paramTypes);
            } catch (Throwable t) {
                // ignore
            }
        }

        /**
         * Tries getDeclaredMethod first and falls back to getMethod; if both fail the slot stays
         * null and print at that level silently does nothing.
         */
        public static void loadMethod(int index, Class<?> logClass, Class<?>[] parameterTypes) {
            String methodName = methodNames[index];
            try {
                logMethods[index] = logClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (Throwable te) {
                try {
                    logMethods[index] = logClass.getMethod(methodName, parameterTypes);
                } catch (Throwable te2) {
                    // ignore
                }
            }
        }

        public static void print(int level, String tag, String msg, Throwable t) {
            try {
                // The Log methods are static, so the receiver is null; a level outside 0..3 or an
                // unresolved slot throws, and the catch discards it.
                logMethods[level].invoke(null, tag, msg, t);
            } catch (Throwable te) {
                // ignore
            }
        }
    }

    public static final void printLog(int level, String tag, String msg, Throwable t) {
        if (null != handler) {
            handler.print(level, tag, msg, t);
        }
    }

    public static final void d(String tag, String msg) {
    }

    public static final void d(String tag, String msg, Throwable t) {
        printLog(ILogHandler.LEVEL_DEBUG, tag, msg, t);
    }

    public static final void i(String tag, String msg) {
    }

    public static final void i(String tag, String msg, Throwable t) {
        printLog(ILogHandler.LEVEL_INFO, tag, msg, t);
    }

    public static final void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static final void w(String tag, String msg, Throwable t) {
        printLog(ILogHandler.LEVEL_WARN, tag, msg, t);
    }

    public static final void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static final void e(String tag, String msg, Throwable t) {
        printLog(ILogHandler.LEVEL_ERROR, tag, msg, t);
    }

    public static void log(String msg) {
        if (sDefaultLogLevel < 2) {
            return;
        }
        w(ROOT_TAG, msg);
    }

    @CalledByNative
    public static void log(String tag, String msg) {
        // Unlike log(String), this overload ignores sDefaultLogLevel and always forwards at warn
        // level.
        printLog(ILogHandler.LEVEL_WARN, tag, msg, null);
    }

    public static void setDefaultLogLevel(int level) {
        w(ROOT_TAG, "setDefaultLogLevel=" + level);
        sDefaultLogLevel = level;
    }

    public static void setHandler(ILogHandler h) {
        handler = h;
    }

    @CalledByNative
    public interface ILogHandler {

        static int LEVEL_DEBUG = 0;
        static int LEVEL_INFO = 1;
        static int LEVEL_WARN = 2;
        static int LEVEL_ERROR = 3;

        void print(int level, String tag, String msg);

        void print(int level, String tag, String msg, @Nullable Throwable t);
    }

}
