/*
 * Boolean developer setting mapped to SgiConfig's env switch. getValue reads it from the
 * singleton, and setValue casts the value to Boolean and writes it back.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanSetting;
import app.sgi.SgiConfig;

class NewSearchStyleSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isEnvSwitch();
    }

    @Override
    public void setValue(Object obj) {
        Boolean value = (Boolean) obj;
        SgiConfig.getInstance().setEnvSwitch(value);
    }
}
