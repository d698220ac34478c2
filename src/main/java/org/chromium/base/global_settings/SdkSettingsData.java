package org.chromium.base.global_settings;

import java.util.Map;

public final class SdkSettingsData {
    /**
     * Index i of keys names the key stored under integer i in values.
     */
    public String[] keys; // sdk 侧 key 名
    public Map values; // sdk 设置过的 values map，key 为 keys 的下标
}
