/*
 * Writes search-page messages to ULog under one tag, only while the CMS parameter
 * cms_search_page_ulog_enable is "1", which is also its fallback.
 */
package app.search.log;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;

import app.config.FeatureFlags;

public class Logger2 {
    public static boolean debug = FeatureFlags.DEBUG;
    /**
     * Kept once non-empty, so a later CMS change is not picked up; the fetch repeats only while
     * the value is empty.
     */
    private static String enabledCache = "";


    public static void log(String message) {
        if (isEnabled()) {
            ULog.i("SearchPageULog", message);
        }
    }

    public static void logPair(String s1, String s2) {
        if (debug) {
            Thread.currentThread().getName();
        }
        if (isEnabled()) {
            ULog.i("SearchPageULog", s1 + " " + s2);
        }
    }


    private static boolean isEnabled() {
        if (TextUtils.isEmpty(enabledCache)) {
            enabledCache = CMSService.getInstance().getParamConfig("cms_search_page_ulog_enable", "1");
        }
        return "1".equals(enabledCache);
    }
}
