package com.alrivik.feature.setting.developer.customize;

import app.sgi.SgiConfig;
import devsetting.DevSettingValue;

/**
 * Text setting bound to SgiConfig's main-document host ("主文档HOST替换"); an empty value goes back to
 * the main search domain.
 */
class MainDocHostReplaceSetting implements DevSettingValue {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().getMainDocumentHost();
    }

    @Override
    public void setValue(Object value) {
        SgiConfig.getInstance().setMainDocumentHost((String) value);
    }
}
