package com.alrivik.feature.setting.view.item;

/**
 * One setting row as its value listeners see it: the item id (key) and the current value text.
 */
public interface SettingItem {

    int getKey();

    String getValue();
}
