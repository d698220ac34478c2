/*
 * Idle-time startup task that logs its class name and starts the BelsaVel helper with the
 * application object taken from AppBootstrap.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.util.AppBootstrap;

import app.belsavel.BelsaVelHelper;

public class InitBelsaVelTask extends IdleTask {

    public InitBelsaVelTask(int id) {
        super(id, "BelsaVel");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        BelsaVelHelper.startBelsaVel(AppBootstrap.getApplication());
        return null;
    }
}
