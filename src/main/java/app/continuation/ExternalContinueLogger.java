/*
 * Writes continuation messages to ULog when the remote switch allows it.
 */
package app.continuation;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;

import flags.FeatureFlags;

public class ExternalContinueLogger {
    public static boolean debugEnabled = FeatureFlags.debug;

    private static String ulogSwitch = "";

    public static void logExternalContinue(String message) {
        if (debugEnabled) {
            String threadName = Thread.currentThread().getName();
        }
        if (TextUtils.isEmpty(ulogSwitch)) {
            // Read only while the cached value is empty, so the first non-empty answer is kept for
            // the rest of the process. The default '1' turns logging on.
            ulogSwitch = CMSService.getInstance().getParamConfig("cms_external_continue_ulog_enable", "1");
        }
        if ("1".equals(ulogSwitch)) {
            ULog.i("ExternalContinueULog", message);
        }
    }

}
