// Stand-in for the maker's platform logger (not served by any registry): formats with String.format when
// arguments are given and writes to an installed PlatformLogImp, else to android.util.Log.
package com.uc.platform.base.log;

import android.util.Log;

public class PlatformLog {
    /** Where log lines go when installed. */
    public interface PlatformLogImp {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void printErrStackTrace(String tag, Throwable tr, String msg);
    }

    private static volatile PlatformLogImp sImp;

    public static void setPlatformLogImp(PlatformLogImp imp) {
        sImp = imp;
    }

    private static String fmt(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void v(String tag, String msg, Object... args) {
        String m = fmt(msg, args);
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.v(tag, m);
        } else {
            Log.v(tag, m);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        String m = fmt(msg, args);
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.d(tag, m);
        } else {
            Log.d(tag, m);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        String m = fmt(msg, args);
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.i(tag, m);
        } else {
            Log.i(tag, m);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        String m = fmt(msg, args);
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.w(tag, m);
        } else {
            Log.w(tag, m);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        String m = fmt(msg, args);
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.e(tag, m);
        } else {
            Log.e(tag, m);
        }
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        String m = fmt(format, args);
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.printErrStackTrace(tag, tr, m);
        } else {
            Log.e(tag, m, tr);
        }
    }
}
