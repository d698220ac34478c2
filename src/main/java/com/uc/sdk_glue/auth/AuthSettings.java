package com.uc.sdk_glue.auth;

import com.uc.webview.export.extension.GlobalSettings;

import org.chromium.base.global_settings.SettingKeys2;

public abstract class AuthSettings {

    /**
     * When true, AndroidVersionCheck lets any level above 35 pass.
     */
    public static boolean isSkipApiLimitation() {
        return GlobalSettings.getBoolValue(SettingKeys2.keys[85]);
    }

    /**
     * Per-level override list of "level:flag" pairs.
     */
    public static String getApiLimitSetting() {
        return GlobalSettings.getStringValue(SettingKeys2.keys[237]);
    }

}
