/*
 * Receives a tapped SettingItem; SpriteMenuPanel implements it to update its menu groups and
 * config.
 */
package com.alrivik.feature.answer.graffiti;

public interface SettingItemListener {

    void onSettingItemClick(SettingItem settingItem);
}
