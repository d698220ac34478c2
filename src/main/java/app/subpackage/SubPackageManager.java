package app.subpackage;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the mini-game sub-packages; the core's init gives it the
 * application once, before any game starts.
 */
public class SubPackageManager {
    private Context context;

    private SubPackageManager() {
    }

    private static class InstanceHolder {
        static final SubPackageManager INSTANCE = new SubPackageManager();
    }

    public static SubPackageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Application application) {
        if (application != null) {
            context = application.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }
}
