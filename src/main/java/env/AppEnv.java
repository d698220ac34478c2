package env;

import android.content.Context;

/**
 * The process-wide application context, set once at startup and read by device and media helpers.
 */
public class AppEnv {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Fails fast when a caller needs the context before startup has set it. */
    public static void ensureInitialized() {
        if (sContext == null) {
            throw new IllegalStateException("AppEnv.init(context) has not been called");
        }
    }
}
