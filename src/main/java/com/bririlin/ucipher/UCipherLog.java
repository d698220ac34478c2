/*
 * Sends debug and info lines to ULog under one fixed tag, prefixing each line with the caller's
 * tag.
 */
package com.bririlin.ucipher;

import com.uc.sdk.ulog.ULog;

public class UCipherLog {
    public static void logDebug(String tag,String m) {
        ULog.d("UCipherSdkULog", tag+ ":" + m);
    }
    public static void logInfo(String tag,String m) {
        ULog.i("UCipherSdkULog",tag+ ":" + m);
    }


}
