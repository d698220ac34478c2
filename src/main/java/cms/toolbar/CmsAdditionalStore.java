/*
 * Keeps extra values for CMS items in private SharedPreferences files named "cms_sp_additional_"
 * plus a key. Each file has one entry per item unique identifier, holding the value as fastjson
 * JSON text. The put methods serialize and write, and a null value deletes the entry; the get
 * methods read the text and parse it into the requested class. pruneAdditional deletes entries
 * whose identifiers are not in the current data list. Every method catches exceptions, logs them
 * and returns null, false or nothing instead of throwing.
 */
package cms.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrivik.services.cms.data.AbsCMSData;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CmsAdditionalStore {
    @Deprecated
    @SuppressLint("ApplySharedPref")
    public static <T extends AbsCMSData> boolean pruneAdditional(String section, List<T> allData) {
        try {
            String name = "cms_sp_additional_" + section;
            // A null list clears the whole file. An empty list instead removes each stored key one
            // by one, which ends in the same state.
            if (allData == null) {
                SharedPreferences.Editor editor = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
                editor.clear().commit();
                return true;
            }
            List<String> allKeys = new ArrayList<>(allData.size());
            for (T t : allData) {
                allKeys.add(t.getUniqueIdentifier());
            }
            SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            boolean changed = false;
            // Removals are buffered in the editor rather than applied to the key set being
            // iterated. commit runs only when at least one key was removed.
            Set<String> keys = sp.getAll().keySet();
            for (String key : keys) {
                if (!allKeys.contains(key)) {
                    editor.remove(key);
                    changed = true;
                }
            }
            if (changed) {
                editor.commit();
            }
            return true;
        } catch (Exception e) {
            Logger2.error("", e);
            return false;
        }
    }

    @Deprecated
    public static <T> T getAdditionalForData(String key, AbsCMSData data, Class<T> clazz) {
        try {
            if (TextUtils.isEmpty(key) || data == null) {
                return null;
            }
            // The data's unique identifier becomes the entry key inside the file chosen by key.
            return getAdditional(key, data.getUniqueIdentifier(), clazz);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return null;
    }

    public static <T> T getAdditional(String key, String ub_id, Class<T> clazz) {
        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(ub_id)) {
                return null;
            }
            String name = "cms_sp_additional_" + key;
            SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            // A missing entry or an empty string returns null without parsing.
            String s = sp.getString(ub_id, null);
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            return JSON.parseObject(s, clazz);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return null;
    }

    @Deprecated
    @SuppressLint("ApplySharedPref")
    public static <T> void putAdditionalForData(String key, AbsCMSData data, T value) {
        try {
            if (TextUtils.isEmpty(key) || data == null) {
                return;
            }
            String name = "cms_sp_additional_" + key;
            SharedPreferences.Editor editor = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            String ub_id = data.getUniqueIdentifier();
            String jsonString = value != null ? JSON.toJSONString(value) : null;
            if (jsonString != null) {
                editor.putString(ub_id, jsonString);
            } else {
                editor.remove(ub_id);
            }
            // commit writes synchronously, and its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    @SuppressLint("ApplySharedPref")
    public static <T> void putAdditional(String key, String ub_id, T value) {
        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(ub_id)) {
                return;
            }
            String name = "cms_sp_additional_" + key;
            SharedPreferences.Editor editor = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            // Null values are removed rather than stored, so a later getAdditional returns null
            // for this identifier.
            String jsonString = value != null ? JSON.toJSONString(value) : null;
            if (jsonString != null) {
                editor.putString(ub_id, jsonString);
            } else {
                editor.remove(ub_id);
            }
            editor.commit();
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
