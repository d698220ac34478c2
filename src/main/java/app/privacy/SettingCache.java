/*
 * Keeps string settings in a static map and, after the terms are accepted, turns off the novel
 * recommendation and ad personalization switches when their cached value is "0".
 */
package app.privacy;

import android.text.TextUtils;

import settings.SettingsManager;

import java.util.HashMap;

public class SettingCache {

    /**
     * Not synchronized. put ignores null or empty keys, and get returns null for them.
     */
    private static final HashMap<String, String> settings = new HashMap<>();

    public static String getSetting(String key) {
        if (!TextUtils.isEmpty(key)) {
            return settings.get(key);
        }
        return null;
    }

    public static void putSetting(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            settings.put(key, value);
        }
    }

    public static void applySettings() {
        if ("0".equals(getSetting("personalized_recommendation"))) {
            //取消个性化推荐
            SettingsManager.getInstance().setBoolean("setting_novel_content_reco_enable", false);
        }
        if ("0".equals(getSetting("personal_adver_switch"))) {
            //取消个性化广告
            SettingsManager.getInstance().setBoolean("setting_novel_ad_reco_enable", false);
        }
    }
}
