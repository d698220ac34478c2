package com.alrivik.feature.mainmenu.model;

import android.text.TextUtils;

import cms.PelreTo;

/**
 * Urls kept out of the history (CMS "cms_history_filter_url_prefix", comma separated prefixes;
 * "ext:" pages always).
 */
public class MainMenuUrlFilter {
    private static final MainMenuUrlFilter INSTANCE = new MainMenuUrlFilter();

    private MainMenuUrlFilter() {
    }

    public static MainMenuUrlFilter getInstance() {
        return INSTANCE;
    }

    public boolean isFiltered(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (url.startsWith("ext:")) {
            return true;
        }
        String prefixes = PelreTo.getString("cms_history_filter_url_prefix", "");
        if (TextUtils.isEmpty(prefixes)) {
            return false;
        }
        for (String item : prefixes.split(",")) {
            String prefix = item.trim();
            if (!prefix.isEmpty() && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
