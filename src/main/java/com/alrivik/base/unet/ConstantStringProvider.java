/*
 * Returns one fixed string on every call, whatever setting it backs.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

/**
 * 常量字符串
 */
public final class ConstantStringProvider implements UnetSettingValue.SimpleValueProvider {

    @Override
    public final Object getValue() {
        return "3300";
    }
}
