/*
 * Boolean developer setting that reads and writes the review switch directly on SgiConfig, with no
 * local copy or default of its own.
 */
package com.alrivik.feature.setting.developer.customize;

import app.sgi.SgiConfig;
import devsetting.BooleanSetting;

class OnReviewSwitchSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isOnReviewSwitch();
    }

    @Override
    public void setValue(Object obj) {
        Boolean value = (Boolean) obj;
        SgiConfig.getInstance().setOnReviewSwitch(value);
    }
}
