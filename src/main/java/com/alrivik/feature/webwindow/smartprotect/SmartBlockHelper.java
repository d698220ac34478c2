/*
 * Static helpers for the smart-protection feature: reading on/off switches from settings with
 * their defaults, formatting block counts for display, fetching the introduction URL from CMS
 * config, and a one-time toolbar style change applied after an upgrade install.
 */
package com.alrivik.feature.webwindow.smartprotect;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;

import cms.PelreTo;

import settings.SettingsManager;

import upgrade.UpgradeStateHelper;

import util.StringUtils;

public class SmartBlockHelper {

    /**
     * Static guard so applyToolbarStyle writes the setting at most once per process.
     */
    private static boolean toolbarStyleApplied = false;

    public static boolean isAdFilterEnabled(){
        // Enabled only when the level equals 2, which is also the default when the setting is
        // absent.
        return SettingsManager.getInstance().getInt("setting_ad_filter_level", 2) == 2;
    }

    public static boolean isSchemeInterceptEnabled(){
        return SettingsManager.getInstance().getBoolean("enable_intercept_scheme", true);
    }

    public static boolean isConvenientBrowsingEnabled(){
        return SettingsManager.getInstance().getBoolean("setting_convenient_browsing_assistant", true);
    }

    /**
     * Caps the display at 999, so 1234 becomes "999"; isCountOverLimit tells callers when the cap
     * applied.
     */
    public static String formatCount(int count) {
        int limitCount = Math.min(count, 999);
        return String.valueOf(limitCount);
    }

    public static String getIntroductionUrl() {
        return PelreTo.getString("cms_smart_block_function_introduction_url", "");
    }

    public static boolean isCountOverLimit(int count) {
        return count > 999;
    }

    @SuppressLint("DefaultLocale")
    public static String getTotalBlockCountText() {
        SmartBlockStore model = SmartBlockStore.getInstance();
        // Sums all four stored tallies; above 9999 the text becomes "9999+", so 10000 shows as
        // "9999+" while 9999 shows as is.
        int count = model.getAdBlockCount()
                + model.getAutoExpandCount()
                + model.getSchemeBlockCount()
                + model.getRiskUrlCount();

        String countText = "" + count;
        if (count > 9999) {
            countText = "9999+";
        }
        return countText;
    }

    /**
     * Each check returns early: the CMS switch, an upgrade install, a non-empty original version
     * that compares below the given version, and address bar style 2 must all hold, and the guard
     * must be unset, before toolbar style 5 is written.
     */
    public static void applyToolbarStyle() {
        if (!PelreTo.getBoolean("cms_switch_toolbar_force_enable", true)) {
            return;
        }
        if (!UpgradeStateHelper.getInstance().isUpgradeInstall()) {
            return;
        }
        String minVersion = UpgradeStateHelper.getInstance().getOriginalSver();
        if (TextUtils.isEmpty(minVersion)) {
            return;
        }
        if (StringUtils.compareVersion(minVersion, "") >= 0) {
            return;
        }
        if (AddressBarConfigs.getStyle() != 2) {
            return;
        }
        if (toolbarStyleApplied) {
            return;
        }
        toolbarStyleApplied = true;
        SettingsManager.getInstance().setInt("setting_toolbar_style", 5);
    }
}
