/*
 * Supplies the same fixed build identifier string on every call.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

public final class BuildVersionValueProvider implements UnetSettingValue.SimpleValueProvider {

    @Override
    public final Object getValue() {
        return "251107112314";
    }
}
