/*
 * Routes logging either to android.util.Log through reflection or to a pluggable ILogHandler. The
 * compile-time DEBUG flag picks the route: when true, the Logcat helper prints everything; when
 * false, the three-argument d, i, w and e call printLog, which forwards to the installed handler
 * with a "webcompass." tag prefix. The two-argument d and i print nothing unless DEBUG is set,
 * while two-argument w and e delegate to their three-argument forms. handler and printToUlog are
 * volatile, so setHandler and markPrintLogToUlog take effect across threads.
 */
package com.uc.compass.base;

import com.uc.compass.export.module.ILogHandler;

import java.lang.reflect.Method;

public class Log {
    public static final boolean DEBUG = false;
    public static final boolean ENABLE = true;

    private static volatile ILogHandler handler;
    private static volatile boolean printToUlog = true;

    private static final class Logcat {

        /**
         * Positions 0 to 3 are the level numbers used throughout this class: debug, info, warn,
         * error.
         */
        private static final String[] methodNames = {"d", "i", "w", "e"};

        private static final Method[] methods = new Method[methodNames.length];

        static {
            // Reflection lets this class load where android.util.Log is absent; any slot that
            // fails to resolve stays null.
            try {
                Class Log = Class.forName("android.util.Log");
                Class[] args = {String.class, String.class, Throwable.class};
                loadMethod(0, Log, args);
                loadMethod(1, Log, args);
                loadMethod(2, Log, args);
                loadMethod(3, Log, args);
            } catch (Throwable e) { // Class not found, ignore
            }
        }

        private static void loadMethod(int index, Class Log, Class[] args) {
            String name = methodNames[index];
            try {
                // Falls back to getMethod, which also finds inherited public methods, when the
                // declared lookup fails.
                methods[index] = Log.getDeclaredMethod(name, args);
            } catch (Throwable e) {
                try {
                    methods[index] = Log.getMethod(name, args);
                } catch (Throwable e2) { // ignore
                }
            }
        }

        public static void print(
                int level, String tag, String message, Throwable throwable) {
            try {
                // The static call passes null as receiver; a null slot or a level outside 0 to 3
                // throws and is swallowed, so nothing is printed.
                methods[level].invoke(null, tag, message, throwable);
            } catch (Throwable e) { // ignore
            }
        }
    }

    public static final void d(String tag, String message) {
        if (!ENABLE) {
            return;
        }
        if (DEBUG) {
            Logcat.print(0, tag, message, null);
        }
    }

    public static final void d(String tag, String message, Throwable throwable) {
        if (!ENABLE) {
            return;
        }
        if (DEBUG) {
            Logcat.print(0, tag, message, throwable);
        } else {
            printLog(0, tag, message, throwable);
        }
    }

    public static final void i(String tag, String message) {
        if (!ENABLE) {
            return;
        }
        if (DEBUG) {
            Logcat.print(1, tag, message, null);
        }
    }

    public static final void i(String tag, String message, Throwable throwable) {
        if (!ENABLE) {
            return;
        }
        if (DEBUG) {
            Logcat.print(1, tag, message, throwable);
        } else {
            printLog(1, tag, message, throwable);
        }
    }

    public static final void w(String tag, String message) {
        w(tag, message, null);
    }

    public static final void w(String tag, String message, Throwable throwable) {
        if (!ENABLE) {
            return;
        }
        if (DEBUG) {
            Logcat.print(2, tag, message, throwable);
        } else {
            printLog(2, tag, message, throwable);
        }
    }

    public static final void e(String tag, String message) {
        e(tag, message, null);
    }

    public static final void e(String tag, String message, Throwable throwable) {
        if (!ENABLE) {
            return;
        }
        if (DEBUG) {
            Logcat.print(3, tag, message, throwable);
        } else {
            printLog(3, tag, message, throwable);
        }
    }

    private static final void printLog(int level, String tag, String message,
                                       Throwable throwable) {
        if (handler != null) {
            // Errors always reach the handler, warnings only while printToUlog is true, and debug
            // and info never do; for example level 2 with printToUlog false gives false.
            boolean needPrint = level == 3 || (printToUlog && level > 1);
            if (needPrint) {
                handler.print(
                        level, "webcompass." + tag, message, throwable);
            }
        }
    }

    public static void setHandler(ILogHandler commitTaskHandler) {
        Log.handler = commitTaskHandler;
    }

    public static void markPrintLogToUlog(boolean print) {
        Log.printToUlog = print;
    }
}
