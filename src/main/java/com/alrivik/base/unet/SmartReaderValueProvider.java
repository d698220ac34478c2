/*
 * Reads a boolean user setting under the key the network layer asks for, using the given default,
 * or false when that default is null.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import settings.SettingsManager;

public final class SmartReaderValueProvider implements UnetSettingValue.ValueProvider {
    @Override
    public final Object getValue(String key, Object use) {
        Boolean useBool = (Boolean) use;
        if (use == null) {
            useBool = Boolean.FALSE;
        }
        return SettingsManager.getInstance().getBoolean(key, useBool);
    }
}
