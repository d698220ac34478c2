/*
 * Writes form-data messages to ULog under the tag SaveFormDataULog while a PelreTo switch reads
 * "1".
 */
package app.saveform;

import android.text.TextUtils;

import cms.PelreTo;

import com.uc.sdk.ulog.ULog;

import flags.FeatureFlags;

/**
 * Log for form data saving and syncing.
 */
public class SaveFormLog {
    public static boolean debugEnabled = FeatureFlags.DEBUG;
    private static String ulogSwitch = "";

    public static void log(String msg) {
        if (debugEnabled) {
            Thread.currentThread().getName();
        }
        if (isUlogEnabled()) {
            ULog.i("SaveFormDataULog", msg);
        }
    }

    public static boolean isUlogEnabled() {
        // The switch is fetched only while the cached value is empty, so after a non-empty read,
        // later changes to it are not seen.
        if (TextUtils.isEmpty(ulogSwitch)) {
            ulogSwitch = PelreTo.getString("cms_form_data_sync_ulog_enable", "1");
        }
        return TextUtils.equals("1", ulogSwitch);
    }
}
