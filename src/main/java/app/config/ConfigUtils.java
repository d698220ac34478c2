package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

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

    /**
     * Returns all stored settings with a string value, or null for a null context.
     */
    public static Map<String, String> getConfig(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Map<String, String> config = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                config.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return config;
    }
}
