/*
 * Receives the changed setting's numeric id and its new value as a string.
 */
package org.chromium.base.global_settings;

public interface SettingsListener {
    /**
     * 设置项变化回调，在主线程中触发
     */
    void onSettingChanged(int key, String value);
}
