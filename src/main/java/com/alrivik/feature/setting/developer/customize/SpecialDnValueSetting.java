/*
 * Boolean developer setting stored in SettingsManager under sp_use_special_dn_value and read with
 * a default of false.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanSetting;
import settings.SettingsManager;

class SpecialDnValueSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SettingsManager.getInstance().getBoolean("sp_use_special_dn_value", false);
    }

    @Override
    public void setValue(Object obj) {
        // Unboxing into a primitive boolean means a null value throws NullPointerException before
        // anything is stored.
        boolean value = (Boolean) obj;
        SettingsManager.getInstance().putBoolean("sp_use_special_dn_value", value);
    }
}
