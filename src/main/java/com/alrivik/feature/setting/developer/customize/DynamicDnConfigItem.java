/*
 * Boolean dev setting kept in SettingsManager under sp_dynamic_dn, with false as its default.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanSetting;
import settings.SettingsManager;

class DynamicDnConfigItem implements BooleanSetting {
    @Override
    public Object getValue() {
        return SettingsManager.getInstance().getBoolean("sp_dynamic_dn", false);
    }

    @Override
    public void setValue(Object value) {
        // Unboxing here means a null value throws NullPointerException before anything is saved.
        boolean on = (Boolean) value;
        SettingsManager.getInstance().setBoolean("sp_dynamic_dn", on);
    }
}
