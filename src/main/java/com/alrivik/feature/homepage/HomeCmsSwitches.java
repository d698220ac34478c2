/*
 * Reads several home page switches and caches each in a static field, so values read on the first
 * call are not reread later. Navigation comes from HomePageAiToolManager, festival style and
 * search words from preferences, and navi intelligence from PelreTo.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;

import pelreto.PelreTo;

import com.alrivik.feature.navigation.cms.HomePageAiToolManager;

import app.util5.StringUtils2;

import app.prefs2.PrefsUtil;

public class HomeCmsSwitches {

    private static Boolean navigationCache;

    private static Boolean festivalCache;

    private static Boolean searchDtWordCache;

    public static boolean isNavigationEnabled() {
        // A Boolean that is null means the value has not been read yet.
        if (navigationCache != null) {
            return navigationCache;
        }
        navigationCache = HomePageAiToolManager.getInstance().hasFullToolSet();
        return navigationCache;
    }

    private static String naviIntelligenceValue = "";

    public static boolean isNaviIntelligenceEnabled() {
        // Only an empty cached string triggers a read. The default "1" means the value is reread
        // only while the stored value is empty.
        if (StringUtils2.isEmpty(naviIntelligenceValue)) {
            naviIntelligenceValue = PelreTo.getString("cms_navi_intelligence_func_enable", "1");
        }
        return "1".equals(naviIntelligenceValue);
    }

    public static boolean isFestivalStyleEnabled() {
        if (festivalCache != null) {
            return festivalCache;
        }
        // CameraBubbleManager uses this to disable the camera icon animation.
        festivalCache = PrefsUtil.getBoolean("cms_home_festival_style_enable", false);
        return festivalCache;
    }

    public static boolean isSearchDtWordEnabled() {
        if (searchDtWordCache != null) {
            return searchDtWordCache;
        }
        String stringValue = PrefsUtil.getString("cms_home_search_dt_word_switch", "1");
        // Only the exact value "1" enables the feature; the default is enabled.
        searchDtWordCache = TextUtils.equals(stringValue, "1");
        return searchDtWordCache;
    }

}
