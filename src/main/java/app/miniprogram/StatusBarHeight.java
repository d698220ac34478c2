package app.miniprogram;

import android.content.Context;

import java.lang.reflect.Field;

public class StatusBarHeight {
    private static boolean initialized;
    private static int statusBarHeight;

    /**
     * Caches the first result for the process, including the fallback, so a later call never
     * retries the lookup with a different context.
     */
    public static int getStatusBarHeight(Context context) {
        if (initialized) {
            return statusBarHeight;
        } else {
            try {
                // Reads the internal dimen id by reflection; any failure, including a null context
                // at line 93, drops to the density estimate.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                Field heightField = dimenClass.getField("status_bar_height");
                int xbheight = (Integer) heightField.get(dimen);
                statusBarHeight = context.getResources().getDimensionPixelSize(xbheight);
                initialized = true;
            } catch (Exception e) {
                int height = 0;
                if (context != null) {
                    try {
                        // Fallback assumes a 25dp bar, e.g. density 3.0 gives 75px; stays 0 when
                        // the context is null or the lookup throws.
                        height = Math.round(context.getResources().getDisplayMetrics().density * 25.0f);
                    } catch (Exception e2) {

                    }
                }
                statusBarHeight = height;
                initialized = true;
            }
            return statusBarHeight;
        }
    }
}
