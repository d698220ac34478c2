/*
 * Static helpers around SharedPreferences. The typed put and get methods all use one fixed-name
 * file obtained through SharedPreferencesUtils, while the Flutter variants use the platform's
 * FlutterSharedPreferences file in private mode. Typed getters fall back to the caller's default
 * when the file is unavailable or a read throws, and writers swallow every Throwable, so write
 * failures are silent.
 */
package app.prefs5;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import app.context2.AppContextHolder;

public class PrefsHelper {

    /**
     * Tries the asynchronous apply first and falls back to a synchronous commit only if apply
     * throws; a null editor is ignored.
     */
    public static void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) return;
        try {
            editor.apply();
        } catch (Throwable ignored) {
            editor.commit();
        }
    }

    public static void putString(String key, String val) {
        try {
            // Each typed accessor opens the same fixed-name file through getPrefs, so values
            // written here are visible to the matching getters.
            SharedPreferences prefs = getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString(key, val);
                    commitEditor(editor);
                }
            }
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
    }

    public static void putBoolean(String key, boolean val) {
        try {
            SharedPreferences prefs = getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putBoolean(key, val);
                    commitEditor(editor);
                }
            }
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
    }

    /**
     * Not wrapped in a try, so an exception from getPrefs or contains reaches the caller; a null
     * prefs object gives false.
     */
    public static boolean containsKey(String key) {
        boolean val = false;
        SharedPreferences prefs = getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
        if (prefs != null) {
            val = prefs.contains(key);
        }
        return val;
    }

    public static boolean getBoolean(String key, boolean def) {
        boolean val = def;
        try {
            SharedPreferences prefs = getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
            if (prefs != null) {
                val = prefs.getBoolean(key, def);
            }
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
        return val;
    }

    public static long getLong(String key, long def) {
        long val = def;
        try {
            SharedPreferences prefs = getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
            if (prefs != null) {
                val = prefs.getLong(key, def);
            }
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
        return val;
    }

    public static String getString(String key, String def) {
        String val = def;
        try {
            SharedPreferences prefs = getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
            if (prefs != null) {
                val = prefs.getString(key, def);
            }
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
        return val;
    }

    /**
     * Writes with apply directly rather than through commitEditor, so there is no commit fallback.
     * Any failure, including a null context, is swallowed.
     */
    public static void putFlutterString(String key, String value) {
        try {
            SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(key, value);
            e.apply();
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
    }

    /**
     * Reads the same FlutterSharedPreferences file in private mode; the default is returned when
     * the key is absent or the read throws.
     */
    public static String getFlutterString(String key, String def) {
        String val = def;
        try {
            SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            if (prefs != null) {
                val = prefs.getString(key, def);
            }
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
        return val;
    }

    /**
     * Resolves the file through SharedPreferencesUtils using the context from AppContextHolder;
     * the callers above treat a null result as nothing stored.
     */
    public static SharedPreferences getPrefs(String name) {
        Context context = AppContextHolder.getContext();
        return SharedPreferencesUtils.getSharedPreferences(context, name);
    }
}
