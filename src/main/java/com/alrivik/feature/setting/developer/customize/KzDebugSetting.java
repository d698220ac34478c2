/*
 * Boolean developer switch that reads and writes SgiConfig's prerender-window-show flag directly,
 * with no storage of its own.
 */
package com.alrivik.feature.setting.developer.customize;

import app.sgi.SgiConfig;
import devsetting.BooleanSetting;

class KzDebugSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isPrerenderWindowShow();
    }

    @Override
    public void setValue(Object t) {
        Boolean show = (Boolean) t;
        SgiConfig.getInstance().setPrerenderWindowShow(show);
    }
}
