/*
 * Dev-menu text accessor that reads and writes the extra URL parameter string held by the
 * SgiConfig singleton; value must be a String or null.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.DevSettingValue;
import app.sgi.SgiConfig;

class StringSettingAccessor implements DevSettingValue {

    @Override
    public Object getValue() {
        return SgiConfig.getInstance().getAddUrlParams();
    }

    @Override
    public void setValue(Object value) {
        String params = (String) value;
        SgiConfig.getInstance().setAddUrlParams(params);
    }
}
