/*
 * Static slots for the current AcsSettings, which starts as DEFAULT, and one shared
 * LauncherLifecycleCallbacks instance.
 */
package app.acs;

import android.app.Application;

import app.acsconfig.AcsSettings;

public final class AcsLifecycle {
    public static AcsSettings config = AcsSettings.DEFAULT;

    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new LauncherLifecycleCallbacks();
}
