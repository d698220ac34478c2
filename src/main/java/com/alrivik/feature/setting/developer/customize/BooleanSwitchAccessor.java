/*
 * Boolean dev-menu accessor whose value lives in the static useTestVolumeManager field of
 * CalraTro.DevSwitchHolder; the holder argument is ignored, so every instance shares one value.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanSetting;

class BooleanSwitchAccessor implements BooleanSetting {
    BooleanSwitchAccessor(CalraTro.DevSwitchHolder holder) {}

    @Override
    public Object getValue() {
        return CalraTro.DevSwitchHolder.useTestVolumeManager;
    }

    @Override
    public void setValue(Object value) {
        CalraTro.DevSwitchHolder.useTestVolumeManager = (Boolean) value;
    }
}
