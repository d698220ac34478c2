/*
 * Reports a constant version string, "3.1", as a setting value.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

public final class SiPverValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public final Object getValue() {
        return "3.1";
    }
}
