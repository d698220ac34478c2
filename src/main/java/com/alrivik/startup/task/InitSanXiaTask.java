/*
 * Startup task registered under the name InitSanXia; its execute only logs its class name and
 * returns null, with no initialisation.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

public class InitSanXiaTask extends StartUpTask {

    public InitSanXiaTask(int priority) {
        super(priority, "InitSanXia");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        return null;
    }
}
