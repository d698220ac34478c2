package widget;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity that hosts the browser UI, weakly so a finished activity is not kept alive.
 */
public final class HostActivityHolder {

    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    private HostActivityHolder() {
    }

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
