/*
 * Opens private SharedPreferences files through the application context held by AppCore.
 */
package app.util9;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppCore;

public class PrefsUtil {

    public static SharedPreferences getPreferences(String prefs) {
        Context context = AppCore.getInstance().getContext();
        if (context != null) {
            return context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        }
        // Callers receive null when AppCore has no context yet and must check for it.
        return null;
    }

}
