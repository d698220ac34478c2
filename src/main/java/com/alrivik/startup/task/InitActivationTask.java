/*
 * Starts activation work at startup: it schedules ActivationManager's update first, then has it
 * process the channel link, both on the thread running this task.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.business.channel.ActivationManager;

public class InitActivationTask extends StartUpTask {
    public InitActivationTask(int id) {
        super(id, "Activation");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        ActivationManager.getInstance().scheduleUpdate();
        ActivationManager.getInstance().processChannelQuarkLink();
        return null;
    }
}
