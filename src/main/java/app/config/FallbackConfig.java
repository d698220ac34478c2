package app.config;

import android.content.Context;

/**
 * Values built into the package: a string resource named after the key, used when nothing was
 * configured online.
 */
public class FallbackConfig {

    /**
     * Returns the string resource named key, or null when the package declares none.
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
