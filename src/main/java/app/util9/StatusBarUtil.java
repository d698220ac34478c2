/*
 * Looks up the status bar height once and caches it in static fields for all later calls.
 */
package app.util9;

import android.content.Context;

public class StatusBarUtil {
    private static boolean heightCached = false;
    private static int statusBarHeight = 0;

    public static int getStatusBarHeight(Context context) {
        if (heightCached)
            return statusBarHeight;
        
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection, then
            // resolves it to pixels.
            Class<?> t = Class.forName("com.android.internal.R$dimen");
            Object entity = t.newInstance();
            final int height = (Integer) t.getField("status_bar_height").get(entity);
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
            heightCached = true;
        } catch (Exception e) {
            /* ignore reflection failure  */
            try {
                // Fallback assumes 25dp: density 2.75 gives 68.75, rounded to 69; a null context
                // yields 0.
                statusBarHeight = context != null ? Math.round(25 * context.getResources().getDisplayMetrics().density) : 0;
            } catch (Exception ignored) {
                statusBarHeight = 0;
            }
            // The fallback is cached too, so reflection is not retried on later calls.
            heightCached = true;
        }

        return statusBarHeight;
    }
}
