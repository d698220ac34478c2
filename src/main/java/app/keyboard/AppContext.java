package app.keyboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import app.context2.AppContextHolder;

/**
 * Static access to the application context and what hangs off it; see {@link AppContextHolder}.
 */
public final class AppContext {

    private AppContext() {
    }

    public static void init(Context context) {
        AppContextHolder.setContext(context);
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getInstance() {
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public static Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }
}
