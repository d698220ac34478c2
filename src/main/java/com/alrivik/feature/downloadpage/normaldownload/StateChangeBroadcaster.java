/*
 * Stateless listener shared through INSTANCE. When a task's new state equals 3, it sends a
 * ScreenMetrics broadcast with the app context and the task's notification title. Any other state
 * does nothing.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.base.system.ScreenMetrics;

import app.context2.AppContextHolder;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

public class StateChangeBroadcaster implements TaskStateListener {
    public static final StateChangeBroadcaster INSTANCE = new StateChangeBroadcaster();

    @Override
    public void onStateChange(DownloadTask2 task, int newState, long previousState, long clock) {
        if (newState == 3) {
            ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), task.getNotificationTitle());
        }
    }
}
