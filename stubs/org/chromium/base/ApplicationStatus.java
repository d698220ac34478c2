// Stand-in for the web engine's ApplicationStatus (Chromium base, forked; not served by any registry): tracks whether
// any activity of the app is started through the Application's activity callbacks, when the app last went to the
// background, and tells registered callbacks (ValueCallback<Boolean>) each time it moves to or from the foreground.
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ApplicationStatus {
    private static final Object sLock = new Object();
    private static final List<ValueCallback<Boolean>> sForegroundCallbacks = new ArrayList<>();
    private static boolean sInitialized;
    private static int sStartedActivities;
    private static long sLastBackgroundTime;

    private ApplicationStatus() {}

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) return;
        synchronized (sLock) {
            if (sInitialized) return;
            sInitialized = true;
        }
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                boolean becameForeground;
                synchronized (sLock) {
                    becameForeground = sStartedActivities++ == 0;
                }
                if (becameForeground) notifyForeground(true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                boolean becameBackground;
                synchronized (sLock) {
                    if (sStartedActivities > 0) sStartedActivities--;
                    becameBackground = sStartedActivities == 0;
                    if (becameBackground) sLastBackgroundTime = System.currentTimeMillis();
                }
                if (becameBackground) notifyForeground(false);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static boolean hasVisibleActivities() {
        synchronized (sLock) {
            return sStartedActivities > 0;
        }
    }

    /** Time (ms since the epoch) the app last went to the background; 0 if it has not yet. */
    public static long getLastBackgroundTime() {
        synchronized (sLock) {
            return sLastBackgroundTime;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void registerForegroundCallback(ValueCallback callback) {
        synchronized (sLock) {
            if (!sForegroundCallbacks.contains(callback)) sForegroundCallbacks.add(callback);
        }
    }

    @SuppressWarnings("rawtypes")
    public static void unregisterForegroundCallback(ValueCallback callback) {
        synchronized (sLock) {
            sForegroundCallbacks.remove(callback);
        }
    }

    private static void notifyForeground(boolean foreground) {
        List<ValueCallback<Boolean>> callbacks;
        synchronized (sLock) {
            callbacks = new ArrayList<>(sForegroundCallbacks);
        }
        for (ValueCallback<Boolean> callback : callbacks) {
            callback.onReceiveValue(foreground);
        }
    }
}
