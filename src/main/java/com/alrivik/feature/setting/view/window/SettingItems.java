package com.alrivik.feature.setting.view.window;

import app.setting.SettingItemData;

/**
 * Builds the rows of the setting pages whose lists are not in the item provider.
 */
final class SettingItems {
    private SettingItems() {
    }

    /** A row of the given view type (0 switch, 1 entry, 6 entry with value, 9 divider). */
    static SettingItemData create(byte type, int id, String title, String value) {
        SettingItemData data = new SettingItemData();
        data.setType(type);
        data.setId(id);
        data.setTitle(title);
        data.setValue(value);
        data.setEnabled(true);
        return data;
    }
}
