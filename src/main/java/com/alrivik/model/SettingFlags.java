package com.alrivik.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.AppContextHolder;

/**
 * Persistent flags and small values of the app (shown-once guides, last-used choices, developer
 * switches, timestamps), kept in the "setting_flags" SharedPreferences. Reads name their default.
 */
public final class SettingFlags {

    private static final String PREFS_NAME = "setting_flags";

    private static volatile SharedPreferences sPrefs;

    private SettingFlags() {
    }

    private static SharedPreferences prefs() {
        SharedPreferences prefs = sPrefs;
        if (prefs == null) {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                throw new IllegalStateException("SettingFlags used before the application context was set");
            }
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            sPrefs = prefs;
        }
        return prefs;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean getFlag(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean d(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setFlag(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void o(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Sets the flag on. */
    public static void setFlag(String key) {
        setFlag(key, true);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getStringValue(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getStringFlag(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String k(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /** The value, or "" when never set. */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    /** The value, or 0 when never set. */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getIntValue(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    /** The value, or 0 when never set. */
    public static int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static long getLongValue(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void setLongValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
