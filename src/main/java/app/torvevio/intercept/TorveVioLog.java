package app.torvevio.intercept;

import com.uc.sdk.ulog.ULog;

import app.cms.PelreTo;

public class TorveVioLog {
    /**
     * Writes only when the CMS switch is on (default off); infoLog always writes.
     */
    public static void debugLog(String tag, String message) {
        String format = "[" + tag + "]" + message;
        if (PelreTo.getBoolean("cms_enable_novel_boost_ulog", false)) {
            ULog.i("TorveVio", format);
        }
    }

    public static void infoLog(String tag, String message) {
        ULog.i("TorveVio", "[" + tag + "]" + message);
    }
}
