/*
 * Holds one process-wide Context in a static field; getContext returns null until setContext has
 * run.
 */
package app.download3;

import android.content.Context;

public class ApplicationContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ApplicationContextHolder.context = context;
    }
}
