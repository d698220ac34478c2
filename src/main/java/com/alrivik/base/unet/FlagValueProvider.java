/*
 * Encodes a boolean setting as a Long for the engine: a stored true gives 2, while false or an
 * absent key gives 1.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import settings.SettingsManager;

public final class FlagValueProvider implements UnetSettingValue.BasicValueProvider {

    @Override // com.uc.base.net.unet.impl.UnetSettingValue$BasicValueProvider
    public final Object getValue(String paramName) {
        SettingsManager instance = SettingsManager.getInstance();
        return Long.valueOf(instance.getBoolean(paramName, false) ? 2L : 1L);
    }
}
