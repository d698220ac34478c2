/*
 * Boolean developer switch kept in SettingsManager under read_write_separation, false until it is
 * set. It appears as the last item of the download settings group.
 */
package com.alrivik.feature.setting.developer.customize;

import settings.SettingsManager;
import devsetting.BooleanSetting;

/**
 * 是否读写分离
 */
class ReadWriteSeparationSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SettingsManager.getInstance().getBoolean("read_write_separation", false);
    }

    @Override
    public void setValue(Object t) {
        Boolean show = (Boolean) t;
        SettingsManager.getInstance().putBoolean("read_write_separation", show);
    }
}
