/*
 * Reports the device model name from Build.MODEL as the setting value, unchanged.
 */
package com.alrivik.base.unet;

import android.os.Build;

import com.uc.base.net.unet.impl.UnetSettingValue;

public final class DeviceModelValueProvider implements UnetSettingValue.SimpleValueProvider {

    @Override // com.uc.base.net.unet.impl.UnetSettingValue$SimpleValueProvider
    public final Object getValue() {
        return Build.MODEL;
    }
}
