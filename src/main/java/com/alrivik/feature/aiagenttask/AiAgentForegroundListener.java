/*
 * Forwards app foreground and background changes from ActivityTracker to the AiAgentTaskManager
 * instance. The destroyed and top-activity callbacks do nothing.
 */
package com.alrivik.feature.aiagenttask;

import android.app.Activity;

import app.context2.ActivityTracker;

public final class AiAgentForegroundListener implements ActivityTracker.AppStateListener {
    @Override
    public void onForegroundStateChanged(boolean isForeground) {
        AiAgentTaskManager.instance.onForegroundStateChanged(isForeground);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onTopActivityChanged(Activity activity) {

    }

    AiAgentForegroundListener() {
    }
}
