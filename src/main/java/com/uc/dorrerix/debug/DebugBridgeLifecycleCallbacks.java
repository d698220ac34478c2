package com.uc.dorrerix.debug;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches for the debug bridge activity (opened by a "dws." link): its intent switches the debug upload url on, then
 * the app's launcher activity is opened in its place.
 */
class DebugBridgeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof DebugBridgeActivity) {
            DebugBridge2.handleIntent(activity, savedInstanceState);
            DebugBridge2.launchMainActivity();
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
