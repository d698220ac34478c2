/*
 * Looks up a Wi-Fi address override in the dispatcher preferences under key_wifi_foxy_address. It
 * returns the given default when the preferences are null, the key is absent or reading throws.
 */
package com.alrivik.base.unet;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.base.net.unet.impl.UnetSettingValue;

import app.context2.AppContextHolder;

public final class WifiFoxyAddressValueProvider implements UnetSettingValue.ValueProvider {

    @Override
    public final Object getValue(String param, Object defaultValue) {
        // The cast sits outside the try, so a default that is not a String throws
        // ClassCastException to the caller.
        String s = (String) defaultValue;
        Context context = AppContextHolder.getContext();
        String string = s;
        try {
            SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences(context, "dispatcher");
            if (preferences != null) {
                string = preferences.getString("key_wifi_foxy_address", s);
            }
        } catch (Throwable th) {
        }
        return string;
    }
}
