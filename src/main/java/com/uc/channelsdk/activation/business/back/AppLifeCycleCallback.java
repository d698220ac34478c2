package com.uc.channelsdk.activation.business.back;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the back view with the activity in front: it is shown again (from the cache) when an activity
 * resumes and taken off the window, still cached, when it pauses.
 */
public class AppLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    private final BackViewManager backViewManager;

    public AppLifeCycleCallback(BackViewManager backViewManager) {
        this.backViewManager = backViewManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (backViewManager != null) {
            backViewManager.showCachedView(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (backViewManager != null) {
            backViewManager.dismissBackView(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
