/*
 * Stores one string setting in a fixed preferences file and swallows every failure, so a caller
 * cannot tell whether the write happened.
 */
package app.util8;

import android.content.SharedPreferences;

import braravel.PrefsUtil;

public class PreferenceWriter {

    public static void savePreference(String key, String value) {
        try {
            SharedPreferences sp = PrefsUtil.getPrefs("2AD94ACA4A7378EE55A33EBADEAE06A1");
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    try {
                        // apply writes in the background; if it throws, commit is tried as a
                        // synchronous fallback.
                        editor.apply();
                    } catch (Throwable th) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable th) {}
    }
}
