/*
 * Keeps the last Context passed to setContext in a static field, replacing any earlier one.
 */
package app.ads.delegate;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
