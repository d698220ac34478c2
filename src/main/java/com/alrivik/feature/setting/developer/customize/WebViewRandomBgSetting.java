/*
 * A boolean developer setting backed by SgiConfig's random WebView background color flag: getValue
 * reads it, and setValue unboxes the value and stores it.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanSetting;
import app.sgi.SgiConfig;

class WebViewRandomBgSetting implements BooleanSetting {

    @Override
    public Object getValue() {
        return SgiConfig.getInstance().isWebviewBgColorRandom();
    }

    @Override
    public void setValue(Object value) {
        boolean isRandom = (Boolean) value;
        SgiConfig.getInstance().setWebviewBgColorRandom(isRandom);
    }
}
