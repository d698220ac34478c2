/*
 * Turns an integer setting into a boolean: true only when the stored value for the name is 2, and
 * an absent key counts as 2, so also true.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import settings.SettingsManager;

public final class BoolFlagValueProvider implements UnetSettingValue.BasicValueProvider {

    @Override // com.uc.base.net.unet.impl.UnetSettingValue$BasicValueProvider
    public final Object getValue(String paramName) {
        SettingsManager instance = SettingsManager.getInstance();
        return instance.getInt(paramName, 2) == 2;
    }
}
