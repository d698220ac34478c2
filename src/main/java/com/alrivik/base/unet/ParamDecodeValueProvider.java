/*
 * Ignores the flag and returns the caller's default value, a String, after decoding it with
 * ParamDecoder.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import paramcodec.ParamDecoder;

public final class ParamDecodeValueProvider implements UnetSettingValue.ValueProvider {

    @Override
    public final Object getValue(String flag, Object defaultValue) {
        return ParamDecoder.decode((String) defaultValue);
    }
}
