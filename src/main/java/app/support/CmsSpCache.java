package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import app.context2.AppContextHolder;
import logging.Logger;

/**
 * Provides general access to cms cached data
 */
public class CmsSpCache {
    /**
     * Get cms cached data
     * @param ns potential namespace
     * @param key key
     * @param clazz class of object to parse
     * @param <T> object type
     * @return parsed object instance
     */
    public static <T> T getObject(String ns, String key, Class<T> clazz) {
        // Reads a JSON string from a per-namespace SharedPreferences file named
        // "cms_sp_additional_" + ns and parses it with fastjson.
        try {
            // A missing namespace or key gives null, the same result as an absent entry or a parse
            // failure.
            if (TextUtils.isEmpty(ns) || TextUtils.isEmpty(key)) {
                return null;
            }
            final String spName = "cms_sp_additional_" + ns;
            final Context context = AppContextHolder.get();
            final SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            final String cacheValue = sp.getString(key, null);
            if (TextUtils.isEmpty(cacheValue)) {
                return null;
            }
            return JSON.parseObject(cacheValue, clazz);
        } catch (Exception e) {
            Logger.error("", e);
        }
        return null;
    }

    /**
     * Save cms cache data
     * @param ns potential namespace
     * @param key key
     * @param value value object
     * @param <T> object type
     */
    @SuppressLint("ApplySharedPref")
    public static <T> void putObject(String ns, String key, T value) {
        try {
            if (TextUtils.isEmpty(ns) || TextUtils.isEmpty(key)) {
                return;
            }
            final String spName = "cms_sp_additional_" + ns;
            final Context context = AppContextHolder.get();
            final SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
            // A null value removes the key instead of storing a JSON null, so a later getObject
            // returns null.
            final String jsonString = value != null ? JSON.toJSONString(value) : null;
            if (jsonString != null) {
                editor.putString(key, jsonString);
            } else {
                editor.remove(key);
            }
            // commit writes synchronously, so this blocks the caller until the write is on disk.
            editor.commit();
        } catch (Exception e) {
            Logger.error("", e);
        }
    }
}
