/*
 * Writes info logs to ULog under a tag prefixed "QkVFULog|", gated by a switch read through
 * PelreTo.getValue with default "1". After the first non-empty read the value is cached in
 * ulogSwitch, so later changes are not seen within the process. Logging happens only while the
 * value equals "1".
 */
package solvirex;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import flags.FeatureFlags;
import cms.PelreTo;

public class SolviRexLog {
    private static String ulogSwitch = "";
    public static boolean debugEnabled = FeatureFlags.DEBUG;

    /**
     * Uses the same gate as logInfo, plus the enabled flag, which lets a caller turn off this one
     * message.
     */
    public static void logIfEnabled(String str, String msg, boolean enabled) {
        if (debugEnabled)
            Thread.currentThread().getName();
        if (TextUtils.isEmpty(ulogSwitch))
            ulogSwitch = PelreTo.getValue("cms_qk_vf_ulog_enable", "1");
        if (TextUtils.equals("1", ulogSwitch) && enabled)
            ULog.i("QkVFULog|" + str, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled)
            Thread.currentThread().getName();
        if (TextUtils.isEmpty(ulogSwitch))
            ulogSwitch = PelreTo.getValue("cms_qk_vf_ulog_enable", "1");
        if (TextUtils.equals("1", ulogSwitch))
            ULog.i("QkVFULog|" + tag, msg);
    }
}
