/*
 * Applies the same per-entry copy as SettingsMapCallback, passing each key and String value of a
 * non-empty HashMap to SettingProvider.h.
 */
package com.alrivik.webcore;

import android.webkit.ValueCallback;

import com.uc.nezha.base.settings.SettingProvider;

import java.util.HashMap;
import java.util.Set;

public final class SettingsMapSyncCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        HashMap map = (HashMap) value;
        if (map != null && !map.isEmpty()) {
            for (String key : (Set<String>) map.keySet()) {
                // A value that is not a String throws ClassCastException here, which stops the
                // loop partway through.
                String val = (String) map.get(key);
                SettingProvider.h(key, val);
            }
        }
    }
}
