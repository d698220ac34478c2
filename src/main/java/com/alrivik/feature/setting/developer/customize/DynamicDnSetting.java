/*
 * String developer setting kept in SettingsManager under sp_use_dynamic_dn_value. The getter falls
 * back to a fixed default string, and the setter stores whatever string it is given.
 */
package com.alrivik.feature.setting.developer.customize;

import settings.SettingsManager;
import devsetting.DevSettingValue;

class DynamicDnSetting implements DevSettingValue {

    @Override
    public Object getValue() {
        return SettingsManager.getInstance().getString("sp_use_dynamic_dn_value", "11100000000-79cd1790");
    }

    @Override
    public void setValue(Object param) {
        String res = (String) param;
        SettingsManager.getInstance().putString("sp_use_dynamic_dn_value", res);
    }
}
