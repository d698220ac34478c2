package com.alrivik.feature.setting.developer.customize;

import app.sgi.SgiConfig;
import devsetting.BooleanSetting;

/**
 * Boolean toggle bound to SgiConfig's random WebView background flag ("WebView随机背景色", used to
 * see whether the prerender window is created again). No state is held here.
 */
class KzFlagSetting implements BooleanSetting {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isWebviewBgColorRandom();
    }

    @Override
    public void setValue(Object t) {
        Boolean random = (Boolean) t;
        SgiConfig.getInstance().setWebviewBgColorRandom(random);
    }
}
