// Stand-in for the maker's page-router activity stack (not served by any registry): follows the app's
// activities through Application.ActivityLifecycleCallbacks (registered on first use) and gives the top one.
package com.uc.compass.router.activityimpl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static volatile ActivityStackManager sManager;
    private final List<WeakReference<Activity>> mStack = new ArrayList<>();

    public static ActivityStackManager getManager() {
        if (sManager == null) {
            synchronized (ActivityStackManager.class) {
                if (sManager == null) {
                    ActivityStackManager m = new ActivityStackManager();
                    try {
                        Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                        if (app instanceof Application) {
                            ((Application) app).registerActivityLifecycleCallbacks(m);
                        }
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                        // without an application the stack stays empty
                    }
                    sManager = m;
                }
            }
        }
        return sManager;
    }

    /** The most recently created activity still alive, or null. */
    public synchronized Activity peek() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity a = mStack.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mStack.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity a = mStack.get(i).get();
            if (a == null || a == activity) {
                mStack.remove(i);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
