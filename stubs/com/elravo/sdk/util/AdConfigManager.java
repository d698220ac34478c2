// Stand-in for the ad SDK's local key-value store (the SDK is not in the tree and no registry serves
// it): strings kept in the app's SharedPreferences, or in memory while no app context is set.
package com.elravo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.sdk.business.engine.AdContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigManager {

    private static final String PREF_NAME = "noah_sdk_ad_config";
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private final Map<String, String> memory = new ConcurrentHashMap<>();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    private AdConfigManager() {
    }

    private SharedPreferences prefs() {
        Context context = AdContext.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The stored string for key; null when none. */
    public String getString(String key) {
        if (key == null) {
            return null;
        }
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(key, null) : memory.get(key);
    }

    /** Stores value under key; null removes it. */
    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        } else if (value == null) {
            memory.remove(key);
        } else {
            memory.put(key, value);
        }
    }
}
