package com.alrivik.feature.bookmarkhis.bookmark.model;

import app.prefs2.PrefsUtil;
import cms.PelreTo;

/**
 * When the bookmark page may ask a logged-out user to log in: with bookmarks, while enabled and
 * shown fewer times than cms allows; with no bookmarks, while the empty-page prompt is enabled.
 * The count of showings is kept in the preferences.
 */
public class ConditionResult {
    private static final String KEY_BANNER_TIMES = "bookmark_login_banner_times";

    private static class InstanceHolder {
        static final ConditionResult instance = new ConditionResult();
    }

    public static ConditionResult getInstance() {
        return InstanceHolder.instance;
    }

    private ConditionResult() {
    }

    public boolean shouldShowBanner() {
        return PelreTo.getBoolean("cms_bookmark_login_banner_enable", true)
                && PrefsUtil.getInt(KEY_BANNER_TIMES, 0) < PelreTo.getInt("cms_bookmark_login_banner_max_times", 3);
    }

    public boolean shouldShowEmptyBanner() {
        return PelreTo.getBoolean("cms_bookmark_empty_login_banner_enable", true);
    }

    /** The login guide of the bookmark window follows the banner's switch and show count. */
    public boolean isLoginGuideEnabled() {
        return shouldShowBanner();
    }

    /** Image of the login guide banner (cms). */
    public String getFirstImgUrl() {
        return PelreTo.getString("cms_bookmark_login_banner_img_url", "");
    }

    /** Link the login guide banner opens (cms). */
    public String getFirstLink() {
        return PelreTo.getString("cms_bookmark_login_banner_link", "");
    }

    public void incrementTimes() {
        PrefsUtil.putInt(KEY_BANNER_TIMES, PrefsUtil.getInt(KEY_BANNER_TIMES, 0) + 1);
    }
}
