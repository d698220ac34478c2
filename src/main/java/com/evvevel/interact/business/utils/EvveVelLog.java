/*
 * Static front for logging that forwards each level to one installed IULiveLog; until setLiveLog
 * is called, or after it is given null, every call is silently dropped.
 */
package com.evvevel.interact.business.utils;

import com.evvevel.interact.framework.adapter.http.IULiveLog;

public class EvveVelLog {

    private static IULiveLog sLiveLog = null;

    public static void d(String tag, String msg) {
        if (sLiveLog == null) {
            return;
        }
        sLiveLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sLiveLog == null) {
            return;
        }
        sLiveLog.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sLiveLog == null) {
            return;
        }
        sLiveLog.i(tag, msg);
    }

    /**
     * Must run before any log call whose output matters, since earlier calls are not buffered.
     */
    public static void setLiveLog(IULiveLog liveLog) {
        sLiveLog = liveLog;
    }

    public static void v(String tag, String msg) {
        if (sLiveLog == null) {
            return;
        }
        sLiveLog.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sLiveLog == null) {
            return;
        }
        sLiveLog.w(tag, msg);
    }


}
