/*
 * Wraps one named SharedPreferences store, obtained through SharedPreferencesUtils, behind typed
 * getters and a single generic setter. Writes and removals lock on the preferences object and run
 * inside a TraceEvent scope named after the group and key. Each is committed with apply, and any
 * Throwable is swallowed. Reads go straight to the store without taking the lock.
 */
package com.uc.compass.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.compass.base.trace.TraceEvent;

import java.util.Map;

public class PreferencesGroup {
    private final SharedPreferences preferences;
    private final String traceName;
    private final String groupId;

    /**
     * Returns null when no store is obtained, so callers must null-check the result.
     */
    public static PreferencesGroup create(Context context, String id) {
        SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences(context, id);
        if (preferences == null) {
            return null;
        }
        return new PreferencesGroup(preferences, id);
    }

    private PreferencesGroup(SharedPreferences preferences, String groupId) {
        this.preferences = preferences;
        // For group "uccompass_default" and key "k", writes are traced as
        // "PreferencesGroup@uccompass_default@k".
        this.traceName = "PreferencesGroup@" + groupId;
        this.groupId = groupId;
    }

    private void writeValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only Boolean and Integer keep their type. Any other object, such as a Long 5L, is stored
        // as its toString() "5". It must be read back with getString, because SharedPreferences
        // throws ClassCastException on a type mismatch.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer){
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (value instanceof String) ? (String) value : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the write sees the new value.
        editor.apply();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void removeKey(String key) {
        // Null or empty keys are ignored silently.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (preferences) {
            try (TraceEvent trace = TraceEvent.scoped(traceName + "@" + key)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(key);
                editor.apply();
            } catch (Throwable e){
                // errors are ignored
            }
        }
    }

    public void setValue(String key, Object value) {
        // A null value is ignored rather than removing the key; deleting a key takes removeKey.
        if (value == null) {
            return;
        }
        synchronized (preferences) {
            try (TraceEvent trace = TraceEvent.scoped(traceName + "@" + key)) {
                writeValue(key, value);
            } catch (Throwable e) {
                // errors are ignored
            }
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public String getString(String key) {
        // A missing key yields null.
        return getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Reads take no lock and may run alongside a synchronized write.
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getGroupId() {
        return groupId;
    }
}
