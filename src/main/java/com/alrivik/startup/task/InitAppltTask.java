package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

/**
 * First-draw start-up task (id 1028). Nothing in the tree shows further work for it; it marks its run.
 */
public class InitAppltTask extends StartUpTask {

    public InitAppltTask(int id) {
        super(id, "InitAppltTask");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        return null;
    }
}
