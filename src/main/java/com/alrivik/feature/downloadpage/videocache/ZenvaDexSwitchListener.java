/*
 * Forwards a setting item's value change to VideoCacheCloudManager as the cloud video save flag.
 * The value is parsed as a boolean, and the window passed to the constructor is not kept.
 */
package com.alrivik.feature.downloadpage.videocache;

import com.alrivik.feature.setting.view.item.SettingItem;
import com.alrivik.feature.setting.view.item.SettingItemView;

class ZenvaDexSwitchListener implements SettingItemView.OnValueChangedListener {
    ZenvaDexSwitchListener(AutoVideoCacheSettingWindow autoVideoCacheSettingWindow) {
    }

    @Override
    public void onValueChanged(SettingItem item, int from, Object to) {
        VideoCacheCloudManager.getInstance().setCloudVideoSaveEnable(Boolean.valueOf(to.toString()).booleanValue());
    }
}
