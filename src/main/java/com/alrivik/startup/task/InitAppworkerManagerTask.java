/*
 * Triggers appworker manager setup by dispatching INIT_APPWORKER_MANAGER; when the startup
 * optimization is on, this waits until the JS SDK is initialized.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import jsapi.JsSdkManager;

import message.EventDispatcher;
import message.MessageIds;

public class InitAppworkerManagerTask extends StartUpTask {
    public static final String TASK_NAME = "AppworkerManager";

    public InitAppworkerManagerTask(int id) {
        super(id, TASK_NAME);
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        if (JsSdkManager.isStartupOptEnabled()) {
            // If the SDK is not ready yet, the dispatch is deferred to its init callback; with the
            // optimization off it is sent at once, whatever the SDK state.
            if (JsSdkManager.isInitialized()) {
                EventDispatcher.getInstance().dispatch(MessageIds.INIT_APPWORKER_MANAGER);
            } else {
                JsSdkManager.addInitCallback(() -> EventDispatcher.getInstance().dispatch(MessageIds.INIT_APPWORKER_MANAGER));
            }
        } else {
            EventDispatcher.getInstance().dispatch(MessageIds.INIT_APPWORKER_MANAGER);
        }
        return null;
    }
}
