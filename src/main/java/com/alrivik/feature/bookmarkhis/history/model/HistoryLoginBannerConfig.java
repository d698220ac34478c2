package com.alrivik.feature.bookmarkhis.history.model;

import app.prefs2.PrefsUtil;
import cms.PelreTo;

/**
 * When the history page may ask a logged-out user to log in (banner or login prompt) and when it
 * may show the tip that offers cloud sync. The texts and limits come from cms; what has been shown
 * is kept in the preferences.
 */
public class HistoryLoginBannerConfig {
    private static final String KEY_BANNER_TIMES = "history_login_banner_times";
    private static final String KEY_SYNC_TIP_TIME = "history_sync_tip_time";
    private static final String KEY_SYNC_TIP_TIMES = "history_sync_tip_times";
    private static final String KEY_BUBBLE_SUPPRESSED = "history_sync_bubble_suppressed";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static class InstanceHolder {
        static final HistoryLoginBannerConfig instance = new HistoryLoginBannerConfig();
    }

    public static HistoryLoginBannerConfig getInstance() {
        return InstanceHolder.instance;
    }

    private HistoryLoginBannerConfig() {
    }

    public boolean isLoginBannerEnabled() {
        return PelreTo.getBoolean("cms_history_login_banner_enable", true);
    }

    public String getLoginBannerTitle() {
        return PelreTo.getString("cms_history_login_banner_title", "登录后同步网页历史");
    }

    public String getLoginBannerSubTitle() {
        return PelreTo.getString("cms_history_login_banner_subtitle", "换设备也能找回浏览过的网页");
    }

    /** The login prompt is shown while enabled and fewer times than cms allows. */
    public boolean shouldShowBanner() {
        return isLoginBannerEnabled()
                && PrefsUtil.getInt(KEY_BANNER_TIMES, 0) < PelreTo.getInt("cms_history_login_banner_max_times", 3);
    }

    public void incrementTimes() {
        PrefsUtil.putInt(KEY_BANNER_TIMES, PrefsUtil.getInt(KEY_BANNER_TIMES, 0) + 1);
    }

    /**
     * The sync tip is shown at most once a day, fewer times than cms allows, and never again once
     * the user has turned the offer down.
     */
    public boolean canShowSyncTip() {
        if (!PelreTo.getBoolean("cms_history_sync_tip_enable", true)
                || PrefsUtil.getBoolean(KEY_BUBBLE_SUPPRESSED, false)) {
            return false;
        }
        if (PrefsUtil.getInt(KEY_SYNC_TIP_TIMES, 0) >= PelreTo.getInt("cms_history_sync_tip_max_times", 3)) {
            return false;
        }
        return System.currentTimeMillis() - PrefsUtil.getLong(KEY_SYNC_TIP_TIME, 0L) >= DAY_MS;
    }

    public void onSyncTipShown() {
        PrefsUtil.putLong(KEY_SYNC_TIP_TIME, System.currentTimeMillis());
        PrefsUtil.putInt(KEY_SYNC_TIP_TIMES, PrefsUtil.getInt(KEY_SYNC_TIP_TIMES, 0) + 1);
    }

    public String getSyncTipText() {
        return PelreTo.getString("cms_history_sync_tip_text", "开启云同步，多设备查看网页历史");
    }

    /** The user closed the sync offer: no more sync tips. */
    public void suppressBubble() {
        PrefsUtil.putBoolean(KEY_BUBBLE_SUPPRESSED, true);
    }
}
