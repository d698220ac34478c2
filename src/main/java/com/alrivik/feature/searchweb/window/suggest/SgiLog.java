package com.alrivik.feature.searchweb.window.suggest;

import com.uc.sdk.ulog.ULog;

public class SgiLog {

    public static void info(String msg) {
        log(msg, true);
    }

    /**
     * Same as {@link #info(String)}: logged and reported.
     */
    public static void log(String msg) {
        log(msg, true);
    }

    /**
     * Params are formatted only when present, so a message with a literal "%" and no params is
     * logged unchanged. With report false nothing is logged at all.
     */
    public static void log(String msg, boolean report, Object... params) {
        if (params != null && params.length != 0) {
            msg = String.format(msg, params);
        }

        if (report) {
            ULog.i("SGI.Log", msg);
        }
    }
}
