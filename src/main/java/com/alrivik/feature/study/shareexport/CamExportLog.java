/*
 * Static logging helpers that form the log tag by prefixing each event name with "cam_export_",
 * then log at debug or info level.
 */
package com.alrivik.feature.study.shareexport;

import com.uc.sdk.ulog.ULog;

public class CamExportLog {

    public static void d(String event, String message) {
        ULog.d("cam_export_" + event, message);
    }

    public static void i(String event, String message) {
        ULog.i("cam_export_" + event, message);
    }

    /**
     * Other names callers use for d and i.
     */
    public static void logDebug(String event, String message) {
        d(event, message);
    }

    /**
     * Forwards to i, so the tag gets the same prefix.
     */
    public static void logInfo(String event, String message) {
        i(event, message);
    }
}
