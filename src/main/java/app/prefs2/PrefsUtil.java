/*
 * Reads and writes typed values in stores obtained from SharedPreferencesUtils, and no failure
 * escapes: reads fall back to the caller's default and writes are dropped. Each type has an ...In
 * method taking a context and store name, plus a short overload that uses the static appContext
 * with a fixed store name. Because of this, init must run before any short overload. Writes go
 * through applyEditor, while clearPrefs, putBooleanCommit and remove commit synchronously instead.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

public class PrefsUtil {

    /**
     * Set only by init; until then it is null and the short overloads pass it on unchecked.
     */
    private static Context appContext;

    /**
     * A null editor is ignored. An exception from the commit fallback is not caught here, but
     * every caller in this class wraps the call in its own try.
     */
    public static void applyEditor(final SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }

        // apply queues the disk write and returns at once; commit, tried only if apply throws,
        // writes synchronously.
        try {
            editor.apply();
        } catch (Throwable e) {
            editor.commit();
        }
    }

    /**
     * Empties the named store on appContext and commits synchronously. Exceptions from edit, clear
     * or commit are swallowed, so a failed clear is silent.
     */
    public static void clearPrefs(String spName) {
        final SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(appContext, spName);
        if (sp != null) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.clear();
                    editor.commit();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns defValue when the store is null or any step throws. Among the readers, only this one
     * logs the failure, under the ProcessSafeSPUtil tag.
     */
    public static boolean getBooleanIn(Context context, String spName, String key, boolean defValue) {
        boolean value = defValue;
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                value = sp.getBoolean(key, defValue);
            }
        } catch (Throwable e) {
            Log.e("ProcessSafeSPUtil",
                    "getBooleanValue: ",
                    e);
        }
        return value;
    }

    /**
     * Delegates with appContext and the fixed store name, so it needs init to have run.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getBooleanIn(appContext, "", key, defValue);
    }

    /**
     * Has no context-taking variant and always reads appContext's fixed store, returning defValue
     * on a null store or any exception.
     */
    public static float getFloat(String key, float defValue) {
        float value = defValue;
        try {
            SharedPreferences sp = SharedPreferencesUtils
                    .getSharedPreferences(appContext, "");
            if (sp != null) {
                value = sp.getFloat(key, defValue);
            }
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * Uses the same fallback as getBooleanIn but without logging. For example, if the key holds a
     * string, getInt throws and defValue is returned.
     */
    public static int getIntIn(Context context, String spName, String key, int defValue) {
        int value = defValue;
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                value = sp.getInt(key, defValue);
            }
        } catch (Throwable e) {
        }
        return value;
    }

    public static int getInt(String key, int defValue) {
        return getIntIn(appContext, "", key, defValue);
    }

    /**
     * Returns defValue if the store is null or reading fails, including when the key holds a value
     * that is not a long.
     */
    public static long getLongIn(Context context, String spName, String key, long defValue) {
        long value = defValue;
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                value = sp.getLong(key, defValue);
            }
        } catch (Throwable e) {
        }
        return value;
    }

    public static long getLong(String key, long defValue) {
        return getLongIn(appContext, "", key, defValue);
    }

    public static String getStringIn(Context context, String spName, String key, String defValue) {
        String value = defValue;
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                value = sp.getString(key, defValue);
            }
        } catch (Throwable e) {
        }
        return value;
    }

    public static String getString(String key, String defValue) {
        return getStringIn(appContext, "", key, defValue);
    }

    /** Same as getStringIn. */
    public static String getString(Context context, String spName, String key, String defValue) {
        return getStringIn(context, spName, key, defValue);
    }

    /**
     * Prefers context.getApplicationContext() and falls back to the given context when that
     * returns null. A null argument throws NullPointerException.
     */
    public static void init(Context context) {
        if (context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
    }

    /**
     * The write goes through applyEditor, so it is usually asynchronous; failures from the store
     * lookup or editor are silently dropped.
     */
    public static void putBooleanIn(Context context, String spName, String key, boolean value) {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {

        }
    }

    public static void putBoolean(String key, boolean value) {
        putBooleanIn(appContext, "", key, value);
    }

    /**
     * Differs from putBooleanIn only in committing synchronously, so the value is written when
     * this returns unless commit reports failure.
     */
    public static void putBooleanCommit(Context context, String spName, String key, boolean value) {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean(key, value);
                    editor.commit();
                }
            }
        } catch (Throwable e) {
        }
    }

    public static void putFloatIn(Context context, String spName, String key, float value) {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putFloat(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {

        }
    }

    public static void putFloat(String key, float value) {
        putFloatIn(appContext, "", key, value);
    }

    public static void putIntIn(Context context, String spName, String key, int value) {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {

        }
    }

    public static void putInt(String key, int value) {
        putIntIn(appContext, "", key, value);
    }

    public static void putLongIn(Context context, String spName, String key, long value) {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putLong(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {

        }
    }

    public static void putLong(String key, long value) {
        putLongIn(appContext, "", key, value);
    }

    public static void putStringIn(Context context, String spName, String key, String value) {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {

        }
    }

    public static void putString(String key, String value) {
        putStringIn(appContext, "", key, value);
    }

    /** Same as putStringIn. */
    public static void putString(Context context, String spName, String key, String value) {
        putStringIn(context, spName, key, value);
    }

    /**
     * Removes key from appContext's fixed store with a synchronous commit. Errors after the store
     * is obtained are swallowed.
     */
    public static void remove(String key) {
        Context context = appContext;
        String spName = "";
        TextUtils.isEmpty(spName);
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, spName);
        if (sp != null) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.remove(key);
                    editor.commit();
                }
            } catch (Throwable e) {
            }
        }
    }
}
