package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings the analytics config center stores on the device, read by key.
 */
public class ConfigUtils {

    // GUESS: the analytics SDK keeps its synced settings in this preference file.
    private static final String PREFS_NAME = "ut_setting";

    /**
     * Returns the stored value, or null for a null context or an absent key.
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }
}
