/*
 * Supplies a fixed ad host name as a setting value whenever the network layer reads it.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

public final class AdHostProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public final Object getValue() {
        return "ads-mc.search.example";
    }
}
