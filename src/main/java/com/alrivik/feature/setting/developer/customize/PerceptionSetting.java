package com.alrivik.feature.setting.developer.customize;

import com.alrivik.perception.base.RmbSceneDispatcher;
import devsetting.DevSettingValue;

class PerceptionSetting implements DevSettingValue {


    @Override
    public Object getValue() {
        // Read on every call, so the menu shows whatever raw data was last recorded.
        return RmbSceneDispatcher.getLastRawData();
    }

    /**
     * A non-String value makes setValue throw ClassCastException.
     */
    @Override
    public void setValue(Object param) {
        // the value is only cast, it is not stored
        String ext = (String) param;
    }


}
