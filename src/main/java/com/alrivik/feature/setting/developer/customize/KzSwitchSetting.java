/*
 * Boolean developer switch bound to SgiConfig's robot-report-button flag, which it reads and
 * writes through the SgiConfig singleton each time.
 */
package com.alrivik.feature.setting.developer.customize;

import app.sgi.SgiConfig;
import devsetting.BooleanSetting;

class KzSwitchSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isRobotReportBtn();
    }

    @Override
    public void setValue(Object t) {
        Boolean show = (Boolean) t;
        SgiConfig.getInstance().setRobotReportBtn(show);
    }
}
