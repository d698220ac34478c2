/*
 * Boolean developer switch kept in SettingsManager under sp_use_test_sense_stat_url, false until
 * it is set.
 */
package com.alrivik.feature.setting.developer.customize;

import settings.SettingsManager;
import devsetting.BooleanSetting;

/**
 * 是否使用测试的 sense stat 上报地址
 */
class TestSenseStatUrlSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SettingsManager.getInstance().getBoolean("sp_use_test_sense_stat_url", false);
    }

    @Override
    public void setValue(final Object t) {
        // Casting to primitive boolean unboxes the argument, so a null value throws
        // NullPointerException.
        boolean enable = (boolean) t;
        SettingsManager.getInstance().putBoolean("sp_use_test_sense_stat_url", enable);
    }
}
