/*
 * Caches the display density from the first non-null Context in one process-wide holder. Later
 * calls return that same holder whatever context they pass, and a null context returns null
 * without creating it.
 */
package display;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayMetricsHolder {
    private static volatile DisplayMetricsHolder instance;
    public float density;

    public static DisplayMetricsHolder getInstance(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetricsHolder cached = instance;
        if (cached != null) {
            return cached;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        DisplayMetricsHolder holder = new DisplayMetricsHolder();
        holder.density = displayMetrics.density;
        instance = holder;
        return holder;
    }
}
