/*
 * Writes info lines to ULog and swallows any exception from logging. logInfo writes under
 * EmptyScreenULog and is called by WebEmptyScreenProject. logNativeInfo writes under
 * EmptyScreenNativeULog and is called by EmptyScreenController.
 */
package com.alrivik.feature.webwindow.emptyscreen;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;

class EmptyScreenLog {

    private static final String TAG = "EmptyScreenULog";
    private static final String NativeTAG = "EmptyScreenNativeULog";

    public static void logInfo(String msg) {
        try {
            String extra = "";
            if (ReleaseConfig.isUnofficialRelease()) {
                extra= "|" + Thread.currentThread().getName() + ":";
            }
            ULog.i(TAG,msg);
        } catch (Exception ignore) {
        }
    }

    public static void logNativeInfo(String msg) {
        try {
            String extra = "";
            if (ReleaseConfig.isUnofficialRelease()) {
                extra= "|" + Thread.currentThread().getName() + ":";
            }
            ULog.i(NativeTAG,msg);
        } catch (Exception ignore) {
        }
    }
}
