/*
 * Writes sync-module log lines to ULog under the SyncManager tag whenever a CMS switch is on; the
 * switch defaults to on.
 */
package app.sync;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;

import flags.FeatureFlags;

public class SyncLogger {
    public static boolean debug = FeatureFlags.DEBUG;
    private static String ulogSwitch = "";

    /**
     * 本模块日志打印入口
     */
    public static void log(String s) {
        if (debug) {
            String threadName = Thread.currentThread().getName();
        }

        if (isUlogEnabled()) {
            ULog.i("SyncManager", s);
        }
    }

    public static boolean isUlogEnabled() {
        // The switch value is fetched once and then cached. Any value other than "1" disables
        // logging, and an empty value causes a fresh fetch on the next call.
        if (TextUtils.isEmpty(ulogSwitch)) {
            // CMS配置开关，默认开启
            ulogSwitch = CMSService.getInstance().getParamConfig("cms_syncmanager_ulog_enable", "1");
        }
        return "1".equals(ulogSwitch);
    }
}
