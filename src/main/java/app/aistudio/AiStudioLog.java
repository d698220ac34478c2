package app.aistudio;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import app.cms.PelreTo;
import app.config.FeatureFlags;

/**
 * The ULog switch is read once from CMS and then cached for the life of the process; a later CMS
 * change has no effect until restart.
 */
public class AiStudioLog {
    public static boolean debugEnabled = FeatureFlags.DEBUG;
    private static String ulogSwitch =   "";

    public static void logInfo(String str, String str2) {
        if (debugEnabled) {
            Thread.currentThread().getName();
        }

        if (TextUtils.isEmpty(ulogSwitch)) {
            // Default "1" means logging is on when CMS has no value; any value other than "1"
            // turns it off.
            ulogSwitch = PelreTo.getString("cms_ai_studio_ulog_enable", "1");
        }
        if (TextUtils.equals("1", ulogSwitch)) {
            ULog.i("AiStudioULog|" + str, str2);
        }
    }

    /**
     * Same as logInfo, but the caller's flag z must also be true before anything is written.
     */
    public static void logIfEnabled(String str, String str2, boolean z) {
        if (debugEnabled) {
            Thread.currentThread().getName();
        }
        if (TextUtils.isEmpty(ulogSwitch)) {
            ulogSwitch = PelreTo.getString("cms_ai_studio_ulog_enable", "1");
        }
        if (TextUtils.equals("1", ulogSwitch) && z) {
            ULog.i("AiStudioULog|" + str, str2);
        }
    }
}
