// Stand-in for the maker's on-device data SDK key-value store (not served by any registry), under the shrinker's name
// the code calls. Values live per namespace in memory and on disk; disk values go to the platform's SharedPreferences.
package com.tmall.android.dai;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c_2 {
    private static final String PREFS_PREFIX = "dai_kv_";
    private static final Map<String, Map<String, String>> MEMORY = new ConcurrentHashMap<>();

    /** Disk value, or null. */
    public static String a(String namespace, String key) {
        SharedPreferences sp = prefs(namespace);
        return sp == null || key == null ? null : sp.getString(key, null);
    }

    /** Memory value, or null. */
    public static String b(String namespace, String key) {
        if (namespace == null || key == null) {
            return null;
        }
        Map<String, String> map = MEMORY.get(namespace);
        return map == null ? null : map.get(key);
    }

    /** Memory value first, then disk value. */
    public static String c(String namespace, String key) {
        String value = b(namespace, key);
        return value != null ? value : a(namespace, key);
    }

    /** Writes to memory and disk. */
    public static void d(String namespace, String key, String value) {
        f(namespace, key, value);
        e(namespace, key, value);
    }

    /** Writes to disk; a null value removes the key. */
    public static void e(String namespace, String key, String value) {
        SharedPreferences sp = prefs(namespace);
        if (sp == null || key == null) {
            return;
        }
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    /** Writes to memory; a null value removes the key. */
    public static boolean f(String namespace, String key, String value) {
        if (namespace == null || key == null) {
            return false;
        }
        Map<String, String> map = MEMORY.get(namespace);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            Map<String, String> prev = ((ConcurrentHashMap<String, Map<String, String>>) MEMORY).putIfAbsent(namespace, map);
            if (prev != null) {
                map = prev;
            }
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return true;
    }

    private static SharedPreferences prefs(String namespace) {
        if (namespace == null) {
            return null;
        }
        Context context = application();
        return context == null ? null : context.getSharedPreferences(PREFS_PREFIX + namespace, Context.MODE_PRIVATE);
    }

    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable t) {
            return null;
        }
    }
}
