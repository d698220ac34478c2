/*
 * Writes info-level lines to ULog under tags prefixed with "AiStudioULog|". Output is gated by a
 * setting fetched through PelreTo on first use and kept in a static field; logIfEnabled also
 * requires a caller flag.
 */
package app.aistudio;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import app.cms.PelreTo;
import app.config.FeatureFlags;

public class AiStudioLog {
    public static boolean debugEnabled = FeatureFlags.DEBUG;
    private static String ulogSwitch =   "";

    public static void logInfo(String tag, String message) {
        if (debugEnabled) {
            Thread.currentThread().getName();
        }

        // The setting is fetched only while the cached value is empty and defaults to "1", so
        // logging stays on unless the setting says otherwise; an empty result is fetched again on
        // the next call.
        if (TextUtils.isEmpty(ulogSwitch)) {
            ulogSwitch = PelreTo.getString("cms_ai_studio_ulog_enable", "1");
        }
        if (TextUtils.equals("1", ulogSwitch)) {
            ULog.i("AiStudioULog|" + tag, message);
        }
    }

    /**
     * Same as logInfo, but the caller's flag enabled must also be true before anything is written.
     */
    public static void logIfEnabled(String tag, String message, boolean enabled) {
        if (debugEnabled) {
            Thread.currentThread().getName();
        }
        if (TextUtils.isEmpty(ulogSwitch)) {
            ulogSwitch = PelreTo.getString("cms_ai_studio_ulog_enable", "1");
        }
        if (TextUtils.equals("1", ulogSwitch) && enabled) {
            ULog.i("AiStudioULog|" + tag, message);
        }
    }
}
