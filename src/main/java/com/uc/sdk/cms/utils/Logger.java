/*
 * Thin wrapper over PlatformLog with a default tag and a static debug switch that stays off until
 * setDebug(true). While the switch is off, debug, info and warning output is dropped, along with
 * the error overload that combines a message and a throwable. The other three error overloads
 * always log.
 */
package com.uc.sdk.cms.utils;

import android.util.Log;

import com.uc.platform.base.log.PlatformLog;

public class Logger {
    private static final String TAG = "CMS-SDK";
    private static boolean isDebug;

    public static void d(String tag, String msg) {

        if (isDebug) {
            PlatformLog.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        PlatformLog.e(tag, msg);
    }


    public static void i(String tag, String msg) {
        if (isDebug) {
            PlatformLog.i(tag, msg);
        }
    }


    public static boolean isDebug() {
        return isDebug;
    }


    public static void setDebug(boolean Debug) {
        isDebug = Debug;
    }


    public static void w(String tag, String msg) {
        if (isDebug) {
            PlatformLog.w(tag, msg);
        }
    }


    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug) {
            PlatformLog.d(TAG, msg);
        }
    }

    /**
     * Logs the full stack trace under the default tag whatever the debug switch says.
     */
    public static void e(Throwable tr) {
        PlatformLog.e(TAG, Log.getStackTraceString(tr));
    }

    public static void i(String msg) {
        if (isDebug) {
            PlatformLog.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            PlatformLog.w(TAG, msg);
        }
    }

    /**
     * Unlike the other error overloads, this one stays silent while debug is off.
     */
    public static void e(String msg, Throwable tr) {
        if (isDebug) {
            PlatformLog.e(TAG, msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    public static void w(Throwable tr) {
        if (isDebug) {
            PlatformLog.w(TAG, Log.getStackTraceString(tr));
        }
    }
}
