/*
 * Read-only developer setting whose value is the dump of the shared NavLocalDataHolder instance.
 * setValue only casts its argument to String, so a non-String argument throws ClassCastException.
 */
package com.alrivik.feature.setting.developer.customize;

import galmevik.NavLocalDataHolder;
import devsetting.DevSettingValue;

class AiNavLocalDataSetting implements DevSettingValue {
    @Override
    public Object getValue() {
        return NavLocalDataHolder.INSTANCE.dump();
    }

    @Override
    public void setValue(Object obj) {
        String value = (String) obj;
    }
}
