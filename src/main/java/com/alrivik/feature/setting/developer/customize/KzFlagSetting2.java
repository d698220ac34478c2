/*
 * Boolean developer switch bound to SgiConfig's prerender-online flag. The getter and setter pass
 * straight through to the SgiConfig singleton.
 */
package com.alrivik.feature.setting.developer.customize;

import app.sgi.SgiConfig;
import devsetting.BooleanSetting;

class KzFlagSetting2 implements BooleanSetting {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isPrerenderOnline();
    }

    @Override
    public void setValue(Object t) {
        Boolean show = (Boolean) t;
        SgiConfig.getInstance().setPrerenderOnline(show);
    }
}
