package cmsutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc.sdk.cms.utils.Logger;

import context.AppContextHolder;

/**
 * The CMS module's preferences: the keys it keeps (poll interval, last suminfo, last environment,
 * A/B test ids ...) live in the "cms_pref" file of the context CMSInitializer hands over.
 */
public final class Prefs {

    public static final String PREF_NAME = "cms_pref";

    private Prefs() {
    }

    /** The named preferences file, or null before a context is known. */
    public static SharedPreferences getSharedPreferences(String name) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return getSharedPreferences(PREF_NAME);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences p = prefs();
        if (p == null) {
            return defaultValue;
        }
        try {
            return p.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.e(e);
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences p = prefs();
        if (p == null) {
            return defaultValue;
        }
        try {
            return p.getString(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.e(e);
            return defaultValue;
        }
    }

    public static void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt(key, value).apply();
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }
}
