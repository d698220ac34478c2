// Stand-in for the maker's statistics (WA) SDK (not served by any registry): named preference files of the statistics.
package com.uc.base.wa.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class WaPreferences {
    private static final Map<String, WaPreferences> sByName = new HashMap<>();
    private final String mName;

    private WaPreferences(String name) {
        mName = name;
    }

    public static synchronized WaPreferences get(String name) {
        WaPreferences p = sByName.get(name);
        if (p == null) {
            p = new WaPreferences(name);
            sByName.put(name, p);
        }
        return p;
    }

    public SharedPreferences getPreferences() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return ((Context) app).getSharedPreferences("wa_" + mName, Context.MODE_PRIVATE);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no application yet
        }
        throw new IllegalStateException("no application context for preferences " + mName);
    }
}
