package com.uc.compass.base;

import android.os.Bundle;

import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomLogInfo;

/**
 * Writes a custom log through the crash SDK. The options bundle sets what is added to the text
 * ("mAddHeader", "mAddFooter", "mAddLogcat") and whether it goes out at once ("mUploadNow").
 */
public class CrashSDK {

    /** False when the crash SDK is not set up yet or the log could not be written. */
    public static boolean generateCustomLog(StringBuffer log, String logType, Bundle options) {
        CrashApi api = CrashApi.getInstance();
        if (api == null || log == null) {
            return false;
        }
        CustomLogInfo info = new CustomLogInfo(log, logType);
        if (options != null) {
            info.mAddHeader = options.getBoolean("mAddHeader", info.mAddHeader);
            info.mAddFooter = options.getBoolean("mAddFooter", info.mAddFooter);
            info.mAddLogcat = options.getBoolean("mAddLogcat", info.mAddLogcat);
            info.mUploadNow = options.getBoolean("mUploadNow", info.mUploadNow);
        }
        try {
            return api.generateCustomLog(info);
        } catch (Throwable t) {
            Log.e("CrashSDK", "generateCustomLog failed", t);
            return false;
        }
    }
}
