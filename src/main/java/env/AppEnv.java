package env;

import android.content.Context;

/**
 * The process-wide application context, set once at startup and read by device and media helpers.
 */
public class AppEnv {
    private static volatile Context sContext;
    private static final AppEnv INSTANCE = new AppEnv();

    /** Instance form for callers that read the host app's details (MiniGameBundleManager). */
    public static AppEnv getInstance() {
        return INSTANCE;
    }

    /** The host app's name: its application label (as UboxAppInfoDelegate reports it); "" before init. */
    public String getAppName() {
        Context context = sContext;
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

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
