/*
 * Answers Settings lookups by key from GlobalSettings2.
 */
package com.uc.media;

import android.text.TextUtils;

/**
 * 从全局配置读取设置
 */
public final class GlobalSettingsAdapter implements Settings {

    @Override
    public boolean get(String key, boolean defaultValue) {
        // The boolean, int and float overloads return the global value directly, without using
        // defaultValue.
        return org.chromium.base.global_settings.GlobalSettings2.getBooleanSettingByKey(key);
    }

    @Override
    public int get(String key, int defaultValue) {
        return org.chromium.base.global_settings.GlobalSettings2.getIntSettingByKey(key);
    }

    @Override
    public String get(String key, String defaultValue) {
        String str = org.chromium.base.global_settings.GlobalSettings2.getStringSettingByKey(key);
        // A null or empty string falls back to defaultValue.
        return !TextUtils.isEmpty(str) ? str : defaultValue;
    }

    @Override
    public float get(String key, float defaultValue) {
        return org.chromium.base.global_settings.GlobalSettings2.getFloatSettingByKey(key);
    }
}
