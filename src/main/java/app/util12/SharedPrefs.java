/*
 * Lazily opens the private deviceevaluator SharedPreferences through AppContext.application, which
 * must be set first, and hands out one cached Editor.
 */
package app.util12;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private static SharedPreferences prefs;

    public static SharedPreferences.Editor getEditor() {
        if (editor==null) {
            if (prefs == null) {
                prefs =  AppContext.application.getSharedPreferences("deviceevaluator", Context.MODE_PRIVATE);
            }
            // Every call returns this same Editor, so edits from different callers pile up until
            // one of them commits or applies.
            editor = prefs.edit();
        }
        return editor;
    }

    private static SharedPreferences.Editor editor;

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs =  AppContext.application.getSharedPreferences("deviceevaluator", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
