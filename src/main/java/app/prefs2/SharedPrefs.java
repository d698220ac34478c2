/*
 * Offers typed reads and writes like PrefsUtil but with no exception handling. A null context
 * returns the default or skips the write, and anything thrown by SharedPreferencesUtils or the
 * store reaches the caller. The short overloads use appContext, taken once from AppContextHolder
 * when the class initializes, with a fixed store name. Writes use apply, while removeIn commits
 * synchronously.
 */
package app.prefs2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import app.context2.AppContextHolder;

@SuppressLint("CommitPrefEdits")
public class SharedPrefs {

    public static final int defaultMode = Context.MODE_PRIVATE;

    /**
     * Captured during class initialization. If AppContextHolder has no context then, it stays
     * null, and every short overload returns its default or writes nothing.
     */
    private static final Context appContext = AppContextHolder.getAppContext();

    /**
     * Falls back to defValue only for a null context or a null store; an exception from the lookup
     * or getBoolean propagates.
     */
    public static boolean getBooleanIn(Context context, String spName, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = SharedPreferencesUtils
                .getSharedPreferences(context, spName);
        return (sp != null) ? sp.getBoolean(key, defValue) : defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBooleanIn(appContext, "", key, defValue);
    }

    /**
     * Returns defValue only when appContext is null; otherwise it returns the stored float, or
     * defValue for a missing key.
     */
    public static float getFloat2(String key, float defValue) {
        return appContext != null ? SharedPreferencesUtils
                .getSharedPreferences(appContext, "").getFloat(key, defValue) : defValue;
    }

    public static int getIntIn(Context context, String spName, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        // If the key holds a value of another type, getInt throws ClassCastException, which
        // reaches the caller.
        return SharedPreferencesUtils
                .getSharedPreferences(context, spName)
                .getInt(key, defValue);
    }

    /**
     * getInt and getInt2 run the same chain, both ending in getIntIn with appContext and the fixed
     * store name.
     */
    public static int getInt(String key, int defValue) {
        return getInt2(key, defValue);
    }

    public static int getInt2(String key, int defValue) {
        return getIntIn(appContext, "", key, defValue);
    }

    public static long getLongIn(Context context, String spName, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = SharedPreferencesUtils
                .getSharedPreferences(context, spName);
        return sp != null ? sp.getLong(key, defValue) : defValue;
    }

    public static long getLong(String key, long defValue) {
        return getLongIn(appContext, "", key, defValue);
    }

    public static String getStringIn(Context context, String spName, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return SharedPreferencesUtils
                .getSharedPreferences(context, spName)
                .getString(key, defValue);
    }

    public static String getString2(String key, String defValue) {
        return getStringIn(appContext, "", key, defValue);
    }

    /**
     * apply updates the in-memory store at once and writes to disk in the background; nothing here
     * reports a failed write.
     */
    public static void putBooleanIn(Context context, String spName, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = SharedPreferencesUtils
                .getSharedPreferences(context, spName).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBooleanIn(appContext, "", key, value);
    }

    /**
     * Guards only on appContext, then writes with apply to the fixed store name.
     */
    public static void putFloat(String key, float value) {
        if (appContext != null) {
            SharedPreferences.Editor editor = SharedPreferencesUtils
                    .getSharedPreferences(appContext, "").edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    public static void putIntIn(Context context, String spName, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = SharedPreferencesUtils
                .getSharedPreferences(context, spName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putInt(key, value);
                editor.apply();
            }
        }
    }

    public static void putInt(String key, int value) {
        putIntIn(appContext, "", key, value);
    }

    public static void putLongIn(Context context, String spName, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = SharedPreferencesUtils
                .getSharedPreferences(context, spName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putLong(key, value);
                editor.apply();
            }
        }
    }

    public static void putLong(String key, long value) {
        putLongIn(appContext, "", key, value);
    }

    public static void putStringIn(Context context, String spName, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = SharedPreferencesUtils
                .getSharedPreferences(context, spName);
        // A null store skips the write silently; the check above covers only the context.
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(key, value);
                editor.apply();
            }
        }
    }

    public static void putString(String key, String value) {
        putStringIn(appContext, "", key, value);
    }

    /**
     * Does nothing for a null context or when TextUtils.isEmpty(spName) is true. For example,
     * removeIn(ctx, null, k) returns without touching any store.
     */
    public static void removeIn(Context context, String spName, String key) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(spName)) {
            return;
        }
        SharedPreferences.Editor editor = SharedPreferencesUtils
                .getSharedPreferences(context, spName)
                .edit();
        editor.remove(key);
        // commit writes synchronously, so this blocks the calling thread until the removal is
        // stored.
        editor.commit();
    }

}
