/*
 * Keeps the current Application in a volatile static, so every thread sees the value last passed
 * to setApplication; null until then.
 */
package org.chromium.base.helper;

import android.app.Application;

/**
 * @hide
 */
public final class ActivityThread {

    /**
     * Currently running Application
     */
    private static volatile Application sApplication;

    public static Application currentApplication() {
        return sApplication;
    }

    /**
     * @hide
     */
    public static void setApplication(Application app) {
        sApplication = app;
    }
}
