/*
 * Stores networking switches in one SharedPreferences file through getter and setter pairs. Log
 * level, vlog info, env type, the RMB JS API switch and the U4 NH switch are read once and cached
 * in fields, and their setters update the cache and queue the write with apply. The other flags
 * are read from the file on every call. Once a cached getter has read its value, later changes
 * made to the file by other code are not seen.
 */
package com.alrivik.base.unet;

import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetSettingValue;

import app.context2.AppContextHolder;

public class UnetPreferences {
    /**
     * Opened once in the constructor under a fixed file name.
     */
    private final SharedPreferences prefs;
    private Integer logLevel;
    private String vlogInfo;
    private UnetSettingValue.EnvType envType;
    private Boolean rmbJsApiEnabled;
    private Boolean enableU4Nh;

    UnetPreferences(UnetPreferencesToken n) {
        prefs = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(), "f1637f0b3894799ef895cf882689db65");
    }

    /**
     * Created on the first getInstance call; the constructor's argument is not read.
     */
    static class InstanceHolder {
        static UnetPreferences instance = new UnetPreferences(null);
    }

    public static UnetPreferences getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isMiscFlagEnabled() {
        return prefs.getBoolean("46f74c7fa30af5956cc3e15b63b5c596", false);
    }

    public boolean isDisableExtraConfig() {
        return prefs.getBoolean("disable_extra_config", false);
    }


    /**
     * init reads this and, when true, clears the cache once and then resets it through setEnvFlag.
     */
    public boolean isClearCache() {
        return prefs.getBoolean("clear_cache", false);
    }

    /**
     * 设置清除缓存开关
     */
    public void setEnvFlag(boolean flag) {
        // Writes the same clear_cache key that isClearCache reads.
        prefs.edit().putBoolean("clear_cache", flag).apply();
    }


    public void disableExtraConfig(boolean newValue) {
        prefs.edit().putBoolean("disable_extra_config", newValue).apply();
    }

    /**
     * Tri-state: a missing key (read as -1) returns null and is not cached, so the file is read
     * again on the next call; 0 gives false and any other value true.
     */
    public Boolean getEnableU4Nh() {
        if (enableU4Nh == null) {
            int storedValue = prefs.getInt("enable_u4_nh", -1);
            if (storedValue < 0) return null;
            enableU4Nh = storedValue != 0;
        }
        return enableU4Nh;
    }

    public void setEnableU4Nh(boolean enable) {
        enableU4Nh = enable;
        // Stored as the int 1 or 0 so the getter can tell a set value from a missing key.
        prefs.edit().putInt("enable_u4_nh", enable ? 1 : 0).apply();
    }

    public boolean isEnableRmbJsApi() {
        if (rmbJsApiEnabled == null) {
            rmbJsApiEnabled = prefs.getBoolean("enable_rmb_js_api", false);
        }
        return rmbJsApiEnabled;
    }

    public void setEnableRmbJsApi(boolean enable) {
        rmbJsApiEnabled = enable;
        prefs.edit().putBoolean("enable_rmb_js_api", enable).apply();
    }

    public UnetSettingValue.EnvType getEnvType() {
        if (envType == null) {
            try {
                // A missing key gives RELEASE; an ordinal past the end of values(), or any other
                // exception, also falls back to RELEASE, which is then cached.
                int envTypeValue = prefs.getInt("env", UnetSettingValue.EnvType.RELEASE.ordinal());
                envType = UnetSettingValue.EnvType.values()[envTypeValue];
            } catch (Exception e) {
                envType = UnetSettingValue.EnvType.RELEASE;
            }
        }
        return envType;
    }

    public void setEnvType(UnetSettingValue.EnvType type) {
        envType = type;
        prefs.edit().putInt("env", envType.ordinal()).apply();
    }

    public boolean hasLogLevel() {
        // True once the key exists, even if it holds the default 2.
        return prefs.contains("log_level");
    }

    public int getLogLevel() {
        if (logLevel == null) {
            // Defaults to 2 when unset.
            logLevel = prefs.getInt("log_level", 2);
        }
        return logLevel;
    }

    public void setLogLevel(@UnetEngine.LogLevel int level) {
        logLevel = level;
        prefs.edit().putInt("log_level", logLevel).apply();
    }

    public String getVlogInfo() {
        if (vlogInfo == null) {
            // Defaults to an empty string; init replaces its newlines with commas.
            vlogInfo = prefs.getString("vlog_info", "");
        }
        return vlogInfo;
    }

    public void setVlogInfo(String logInfo) {
        vlogInfo = logInfo;
        prefs.edit().putString("vlog_info", vlogInfo).apply();
    }

    public void setMiscFlag(boolean enabled) {
        prefs.edit().putBoolean("46f74c7fa30af5956cc3e15b63b5c596", enabled).apply();
    }
}
