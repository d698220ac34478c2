/*
 * Startup task that logs its class name and asks the MiniSeriesDbManager instance to initialise
 * asynchronously, returning without waiting for the database.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;

public class InitMiniSeriesDbTask extends StartUpTask {

    public InitMiniSeriesDbTask(int id) {
        super(id, "InitMiniSeriesDbTask");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        MiniSeriesDbManager.instance.initAsync();
        return null;
    }
}
