package settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.AppContextHolder;

/**
 * The user's settings (switches, choices, small state), kept in the app's "settings" SharedPreferences;
 * every read names the default for a setting never written.
 */
public final class SettingsManager {

    private static final String PREFS_NAME = "settings";

    private static final SettingsManager INSTANCE = new SettingsManager();

    private volatile SharedPreferences mPrefs;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public static SettingsManager get() {
        return INSTANCE;
    }

    public static SettingsManager getSettings() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        SharedPreferences prefs = mPrefs;
        if (prefs == null) {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                throw new IllegalStateException("SettingsManager used before the application context was set");
            }
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            mPrefs = prefs;
        }
        return prefs;
    }

    // ---------------------------------------------------------------- reads

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            String value = getString(key, null);
            return value != null ? "1".equals(value) || "true".equalsIgnoreCase(value) : defaultValue;
        }
    }

    public boolean isEnabled(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        try {
            return prefs().getString(key, defaultValue);
        } catch (ClassCastException e) {
            Object value = prefs().getAll().get(key);
            return value != null ? String.valueOf(value) : defaultValue;
        }
    }

    public String getValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return prefs().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return (int) parseLong(key, defaultValue);
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return prefs().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return parseLong(key, defaultValue);
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return prefs().getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                return Float.parseFloat(getString(key, String.valueOf(defaultValue)));
            } catch (NumberFormatException nfe) {
                return defaultValue;
            }
        }
    }

    /** A value stored under another type read as a number (e.g. a string "12"). */
    private long parseLong(String key, long defaultValue) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value != null ? Long.parseLong(String.valueOf(value).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // ---------------------------------------------------------------- writes

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        setString(key, value);
    }

    public void put(String key, String value) {
        setString(key, value);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putInt(String key, int value) {
        setInt(key, value);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putLong(String key, long value) {
        setLong(key, value);
    }

    public void setFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public void putFloat(String key, float value) {
        setFloat(key, value);
    }
}
