/*
 * Writes scan-flow messages to the app log when the remote switch "cms_url_security_ulog_enable"
 * is "1", which is also its default.
 */
package com.alrivik.feature.urlsecurity;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import flags.FeatureFlags;
import cms.PelreTo;

/**
 * 日志开关
 */
public class UrlScanLog {

    public static boolean debugEnabled = FeatureFlags.DEBUG;

    private static String ulogSwitch = "";

    public static void log(String msg) {
        if (debugEnabled) {
            String threadName = Thread.currentThread().getName();
        }
        // The switch is read on first use and kept afterwards, so later config changes are not
        // picked up.
        if (TextUtils.isEmpty(ulogSwitch)) {
            ulogSwitch = PelreTo.getString("cms_url_security_ulog_enable", "1");
        }
        if ("1".equals(ulogSwitch)) {
            ULog.i("UrlScanManager", msg);
        }
    }

}
