/*
 * Dev-setting value that reads and writes the main document params held by the SgiConfig
 * singleton.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.DevSettingValue;
import app.sgi.SgiConfig;

class MainDocumentParamsConfigItem implements DevSettingValue {
    @Override
    public Object getValue() {
        return SgiConfig.getInstance().getMainDocumentParams();
    }

    @Override
    public void setValue(Object object) {
        // The cast means any value that is not a String throws ClassCastException.
        SgiConfig.getInstance().setMainDocumentParams((String)object);
    }
}
