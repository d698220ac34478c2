/*
 * Reports the device width from ScreenMetrics as a boxed Long, read again on every call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.base.system.ScreenMetrics;

public final class DeviceWidthValueProvider implements UnetSettingValue.SimpleValueProvider {

    @Override
    public final Object getValue() {
        return Long.valueOf((long) ScreenMetrics.instance.getDeviceWidth());
    }
}
