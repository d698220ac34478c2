/*
 * Wraps one SharedPreferences store named "ulog_flags" behind static getters and setters.
 * init(Context) must run first. Until then preferences is null, so every getter returns its
 * caller's default and the setters and flush return without doing anything.
 */
package com.rallevo.uploader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.sdk.ulog.ULog;

public class ULogPreferences {
    private static SharedPreferences preferences;

    /**
     * Replaces any store set by an earlier call. The store comes from SharedPreferencesUtils
     * rather than directly from Context.
     */
    public static void init(Context context) {
        preferences = SharedPreferencesUtils.getSharedPreferences(context, "ulog_flags");
    }

    public static void putInt(String key, int value) {
        // A null or empty key is ignored in the same way as a missing store.
        if (preferences == null || TextUtils.isEmpty(key)) {
            return;
        }

        // must get editor, not preferences
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(key, value);
    }

    public static void putLong(String key, long value) {
        if (preferences == null || TextUtils.isEmpty(key)) {
            return;
        }

        // must get editor, not preferences
        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong(key, value);
    }

    public static void putString(String key, String value) {
        if (preferences == null || TextUtils.isEmpty(key)) {
            return;
        }

        // must get editor, not preferences
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        // Each getter treats a null or empty key like an uninitialised store: it returns
        // defaultValue without a lookup. For example, getInt("", 5) returns 5.
        if (preferences == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        // A key that is absent from the store also yields defaultValue.
        return preferences.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        if (preferences == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        return preferences.getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        if (preferences == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        return preferences.getString(key, defaultValue);
    }

    /**
     * call this function when the application is about to exit
     */
    public static void flush() {
        // If init has not run, there is nothing to write.
        if (preferences == null) {
            return;
        }

        // SharedPreferences.edit() returns a fresh Editor on each call, so this editor is separate
        // from the ones obtained in the put methods.
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }

        // apply writes asynchronously; fall back to commit() if it fails.
        try {
            editor.apply();
        } catch (Throwable throwable) {
            // The failure is logged only at debug level before the synchronous commit() is tried.
            ULog.d("ULogUpload.ULogPreferences", "exception", throwable);
            editor.commit();
        }
    }
}
