/*
 * Returns the stored "UBIXsParam" string setting, or an empty string when none is stored;
 * UNetSettings.init registers this provider only in privacy mode.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import settings.SettingsManager;

public final class XsParamValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public final Object getValue() {
        SettingsManager manager = SettingsManager.getInstance();
        return manager.getString("UBIXsParam", "");
    }
}
