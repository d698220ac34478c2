package cmsutil;

import android.content.Context;
import android.content.SharedPreferences;

import context.AppContextHolder;

/**
 * The suminfo last stored for each proxy request (by proxy name), kept next to the main
 * "last_updated_suminfo" preference and cleared with it when the CMS environment changes.
 */
public final class LocalCache {

    private static final String PREF_NAME = "cms_proxy_suminfo";

    private LocalCache() {
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null && key != null) {
            p.edit().putString(key, value).apply();
        }
    }

    public static void clear() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().clear().apply();
        }
    }
}
