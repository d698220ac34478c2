/*
 * Supplies the utdid as a setting value, or an empty string when it is null, empty or a single
 * character; for example "x" gives "".
 */
package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.business.stat.UtdidProvider;

public final class UtdidValueProvider implements UnetSettingValue.SimpleValueProvider {
    public final UNetSettings settings;

    public UtdidValueProvider(UNetSettings unetSettings) {
        this.settings = unetSettings;
    }

    @Override
    public final Object getValue() {
        String utdid = UtdidProvider.getUtdid();
        return (TextUtils.isEmpty(utdid) || utdid.length() == 1) ? "" : utdid;
    }
}
