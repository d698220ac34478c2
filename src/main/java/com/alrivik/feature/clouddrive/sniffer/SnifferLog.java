/*
 * Writes info-level messages to ULog under the fixed tag "SnifferBarULog".
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.uc.sdk.ulog.ULog;

public class SnifferLog {
    public static void logInfo(String str){
        ULog.i("SnifferBarULog", str);
    }
}
