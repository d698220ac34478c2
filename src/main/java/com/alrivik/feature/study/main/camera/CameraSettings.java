/*
 * Reads and writes camera tool preferences kept in the SharedPreferences named camera_settings,
 * several of them gated or defaulted by remote config values from CMSService or PelreTo. Each
 * instance wraps one SharedPrefsSettingsStore built in the constructor, and every accessor casts
 * the store field to that type to reach the typed getters and putters. Static helpers build a
 * throwaway instance from the application context on each call. Writes go through apply(), which
 * updates the preferences object at once and persists it in the background.
 */
package com.alrivik.feature.study.main.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.detector.AbstractRealTimeDetector;

import app.context2.AppContextHolder;
import pelreto.PelreTo;
import account.ids.ToolbarMenuIds;

import java.util.HashMap;

import event.EventCenter;

public class CameraSettings {
    /**
     * Process-wide switch read only by isAutoShootEnabled, and only after the performance gate
     * passes, so it cannot turn auto shoot on for a device that fails that gate.
     */
    public static boolean autoShootOverride = false;

    static {
        new DefaultSettingsStore();
    }

    public static boolean isLocalMode() {
        return new CameraSettings(AppContextHolder.getContext()).getFlag("key_local_mode", false);
    }

    public static void setLocalMode(boolean local) {
        new CameraSettings(AppContextHolder.getContext()).putFlag("key_local_mode", local);
    }

    public static boolean isIncognitoMode() {
        return new CameraSettings(AppContextHolder.getContext()).getFlag("key_incognito_mode", false);
    }

    /**
     * The flag is stored before the incognitoMode event is sent, and the event itself carries the
     * new value.
     */
    public static void setIncognitoMode(boolean mode) {
        new CameraSettings(AppContextHolder.getContext()).putFlag("key_incognito_mode", mode);
        EventCenter.getInstance().send(ToolbarMenuIds.incognitoMode, mode);
    }

    public static void setImageOcrEnabled(boolean enabled) {
        new CameraSettings(AppContextHolder.getContext()).putFlag("key_image_ocr_enabled", enabled);
    }

    public int getToolDelay() {
        return ((SharedPrefsSettingsStore) store).getInt("key_tool_delay_cap", 0);
    }

    public boolean isGridEnabled() {
        return ((SharedPrefsSettingsStore) store).getBoolean("key_tool_grid", true);
    }

    public boolean isLevelMeterEnabled() {
        return ((SharedPrefsSettingsStore) store).getBoolean("key_tool_level_meter", false);
    }

    public boolean isAutoCropEnabled() {
        return ((SharedPrefsSettingsStore) store).getBoolean("key_tool_auto_crop", true);
    }

    public boolean isAutoRotateEnabled() {
        // The remote flag cms_show_auto_rotate (default true) wins over the user choice: when it
        // is false, auto rotate reports off whatever is stored.
        if (!PelreTo.getBoolean("cms_show_auto_rotate", true)) {
            return false;
        }
        return ((SharedPrefsSettingsStore) store).getBoolean("key_tool_auto_rotate", true);
    }

    public boolean isAutoShootEnabled() {
        // Three steps in order: the remote switch (compared case-insensitively, default "1") and
        // AbstractRealTimeDetector.isHighPerformance() must both pass, then autoShootOverride
        // forces true, and only then is the stored choice used, which defaults to off.
        boolean isHighPerformance = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("screen_rec_realtime_switch", "1")) && AbstractRealTimeDetector.isHighPerformance();
        if (!isHighPerformance) {
            return false;
        }
        if (autoShootOverride) {
            return true;
        }
        return ((SharedPrefsSettingsStore) store).getBoolean("key_tool_auto_shoot", false);
    }

    public boolean isSecondFocusEnabled() {
        // The remote value only supplies the default; once key_tool_second_focus has been stored,
        // the stored value wins.
        boolean secondFocus = "1".equals(CMSService.getInstance().getParamConfig("cms_camera_enable_auto_focus", "0"));
        return ((SharedPrefsSettingsStore) store).getBoolean("key_tool_second_focus", secondFocus);
    }

    public boolean isAutoFocusEnabled() {
        return ((SharedPrefsSettingsStore) store).getBoolean("key_tool_auto_focus", true);
    }

    public int getFlashStateBeforeTorch() {
        return ((SharedPrefsSettingsStore) store).getInt("key_tool_flash_state_before_torch_flash", 3);
    }

    public int getFlashMode() {
        "PCAT00".equals(Build.MODEL);
        return ((SharedPrefsSettingsStore) store).getInt("key_tool_flash", 3);
    }

    public boolean isMultiCombineEnabled() {
        // Needs both the stored opt-in (default off) and the remote switch (default on).
        return ((SharedPrefsSettingsStore) store).getBoolean("key_local_multi_combine", false) && PelreTo.getBoolean("cms_enable_multi_take_combine", true);
    }

    public static boolean isCropEnabled() {
        return new CameraSettings(AppContextHolder.getContext()).isAutoCropEnabled();
    }

    public CAPTURE_MODE getCaptureMode(int facing, CAPTURE_MODE defaultMode) {
        // Only LENS_FACING_BACK uses the back key; any other facing value, including an external
        // lens, shares the front key.
        String key = facing == CameraCharacteristics.LENS_FACING_BACK ? "capture_mode_back" : "capture_mode_front";
        String savedMode = ((SharedPrefsSettingsStore) store).getString(key, null);
        // Matches the stored text against each mode's getName(); a missing or unknown name, or one
        // naming NOT_SET, falls through to defaultMode.
        for (CAPTURE_MODE mode : CAPTURE_MODE.values()) {
            if (TextUtils.equals(mode.getName(), savedMode) && mode != CAPTURE_MODE.NOT_SET) {
                return mode;
            }
        }
        return defaultMode;
    }

    /**
     * A null mode is stored as null, which SharedPreferences treats as removing the key, so the
     * next getCaptureMode for that facing returns its default.
     */
    public void setCaptureMode(int facing, CAPTURE_MODE mode) {
        String key = facing == CameraCharacteristics.LENS_FACING_BACK ? "capture_mode_back" : "capture_mode_front";
        ((SharedPrefsSettingsStore) store).putString(key, (mode != null) ? mode.getName() : null);
    }

    public CameraSettings(Context context) {
        this.store = new SharedPrefsSettingsStore(context);
    }

    public boolean getFlag(String key, boolean defaultValue) {
        return ((SharedPrefsSettingsStore) store).getBoolean(key, defaultValue);
    }

    public void putFlag(String key, boolean flag) {
        ((SharedPrefsSettingsStore) store).putBoolean(key, flag);
    }

    public void putInt(String key, int mode) {
        ((SharedPrefsSettingsStore) store).putInt(key, mode);
    }

    /**
     * Declared as the empty SettingsStore interface but always assigned a SharedPrefsSettingsStore
     * by the constructor, and every accessor casts it to reach the typed methods.
     */
    private final SettingsStore store;

    public static class DefaultSettingsStore implements SettingsStore {
        public DefaultSettingsStore() {
            new HashMap<>();
        }
    }

    /**
     * Thin typed wrapper over one SharedPreferences file; each put opens its own editor and
     * applies a single change.
     */
    public static class SharedPrefsSettingsStore implements SettingsStore {
        private final SharedPreferences prefs;

        public SharedPrefsSettingsStore(Context context) {
            prefs = SharedPreferencesUtils.getSharedPreferences(context, "camera_settings");
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public interface SettingsStore {
    }
}
