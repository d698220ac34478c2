package appenv;

import app.context2.AppContextHolder;

/**
 * Tells whether the app environment can be reached yet: true once the application context has
 * been handed over, so code that reads settings or services through it may run.
 */
public final class AccessibleManager {

    private AccessibleManager() {
    }

    public static boolean isEnabled() {
        return AppContextHolder.getContext() != null;
    }
}
