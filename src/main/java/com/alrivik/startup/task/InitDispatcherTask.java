/*
 * Startup task that logs its class name, then initializes the DispatcherClient singleton on
 * whichever thread the launcher runs it.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.business.us.dispatcher.DispatcherClient;

public class InitDispatcherTask extends StartUpTask {
    public InitDispatcherTask(int id) {
        super(id, "Dispatcher");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        DispatcherClient.getInstance().init();
        return null;
    }
}
