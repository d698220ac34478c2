package com.alrivik.feature.bookmarkhis.history.model;

import adblock.FoxyManager;
import cms.PelreTo;

/**
 * The history page's view of incognito (no-footmark) browsing: whether the browser setting is on,
 * and the text of the banner that says no history is being kept.
 */
public class IncognitoModeManager {
    private static final IncognitoModeManager INSTANCE = new IncognitoModeManager();

    private IncognitoModeManager() {
    }

    public static IncognitoModeManager getInstance() {
        return INSTANCE;
    }

    public boolean isIncognitoEnabled() {
        return FoxyManager.getInstance().isNoFootmarkEnabled();
    }

    public String getTitle() {
        return PelreTo.getString("cms_history_incognito_banner_title", "无痕浏览已开启，不会记录网页历史");
    }
}
