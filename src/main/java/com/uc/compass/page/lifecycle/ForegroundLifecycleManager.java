package com.uc.compass.page.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Process-wide foreground watcher: after init it counts the started activities of the application,
 * so the app is in the foreground while at least one activity is started. Later init calls do
 * nothing.
 */
public class ForegroundLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final class Holder {
        private static final ForegroundLifecycleManager instance = new ForegroundLifecycleManager();
    }

    public static ForegroundLifecycleManager get() {
        return Holder.instance;
    }

    private boolean initialized;
    private int startedCount;

    private ForegroundLifecycleManager() {
    }

    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application) {
            initialized = true;
            ((Application) app).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
