/*
 * Process-wide key-value settings backed by one SharedPreferences file named "sksettings", opened
 * through the application context held by AppContextHolder. Each getter returns the caller's
 * default when the key is absent, and each setter writes a single key.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils;

import app.context2.AppContextHolder;

import java.util.ArrayList;

/**
 * General key-value configuration file.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class KeyValueStore {
    private final SharedPreferences prefs;

    /**
     * The holder class defers building the shared store until getInstance first runs, and class
     * loading makes that happen once.
     */
    private static final class StoreHolder {
        private static final KeyValueStore INSTANCE = new KeyValueStore(null);

        private StoreHolder() {
        }

        static KeyValueStore getInstance() {
            return INSTANCE;
        }
    }

    public static KeyValueStore getInstance() {
        return StoreHolder.getInstance();
    }

    /**
     * The argument is not read; getInstance passes null.
     */
    KeyValueStore(KeyValueSource keyValueSource) {
        new ArrayList<>();
        final Context context = AppContextHolder.get();
        this.prefs = SharedPreferencesUtils.getSharedPreferences(context, "sksettings");
    }

    public boolean getBoolean(String key, boolean defaultBool) {
        return prefs.getBoolean(key, defaultBool);
    }

    public long getLong(String key, long defaultLong) {
        return prefs.getLong(key, defaultLong);
    }

    public int getInt(String key, int defaultInt) {
        return prefs.getInt(key, defaultInt);
    }

    public String getString(String key, String defaultString) {
        return prefs.getString(key, defaultString);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following get sees the new value.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
