/*
 * Static helpers that read and write strings in the SharedPreferences file named "flutter_dev",
 * using the context from AppContextHolder. Every failure inside either method is logged and
 * swallowed, so a read falls back to the caller's default and a write is dropped.
 */
package app.flutter.dev;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.sdk.cms.utils.Logger;

import context.AppContextHolder;

public class FlutterDevPrefs {

    /**
     * Compares fixed literals, so as written the flag is false.
     */
    public static final boolean isPreRelease = TextUtils.equals("release", "beta")
            || TextUtils.equals("release", "rc0");

    public static String getString(String key, String defaultString) {
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getInstance().getContext(), "flutter_dev");
            // If no preferences object is returned, the read falls through to the default.
            if(sharedPreferences != null) {
                return sharedPreferences.getString(key, defaultString);
            }
        }catch (Throwable e) {
            Logger.e(e);
        }
        // Reached both when the preferences are unavailable and after a logged exception.
        return defaultString;
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getInstance().getContext(), "flutter_dev");
            if(sharedPreferences != null) {
                // A missing preferences object or editor makes the write a silent no-op.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if(editor != null) {
                    editor.putString(key, value);
                    //尽量提交数据，用apply，否则commit
                    try {
                        editor.apply();
                    }catch (Throwable e2) {
                        // The commit fallback writes synchronously on the calling thread.
                        editor.commit();
                    }
                }
            }
        }catch (Throwable e) {
            Logger.e(e);
        }
    }
}
