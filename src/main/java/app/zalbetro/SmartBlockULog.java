/*
 * Writes smart-block log lines to ULog under a fixed tag, gated by a CMS switch that defaults to
 * "1". The switch is read on the first call and cached, and it is read again only while the cached
 * value is empty.
 */
package app.zalbetro;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import cms.PelreTo;
import flags.FeatureFlags;

public class SmartBlockULog {
    public static boolean debugEnabled = FeatureFlags.DEBUG;
    private static String cachedSwitch = "";

    public static void log(String message) {
        if (debugEnabled) {
            String threadName = Thread.currentThread().getName();
        }

        if(TextUtils.isEmpty(cachedSwitch)){
            cachedSwitch = PelreTo.getString("cms_smart_block_u_log_switch","1");
        }

        if("1".equals(cachedSwitch)){
            ULog.i("SmartBlockULog", message);
        }
    }
}
