/*
 * Boolean developer setting backed by the SgiConfig singleton. Reads report its V2 switch, and
 * writes cast the value to Boolean and store it back there.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanSetting;
import app.sgi.SgiConfig;

class AiSearch2Setting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isV2Switch();
    }

    @Override
    public void setValue(Object obj) {
        Boolean value = (Boolean) obj;
        SgiConfig.getInstance().setV2Switch(value);
    }
}
