/*
 * Registers the Bluetooth receiver helper at startup using the application context, so the
 * registration is not bound to any single activity.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.services.bluetooth.BlueToothReceiverHelper;

import app.context2.AppContextHolder;

public class InitBlueToothReceiverTask extends StartUpTask {
    public InitBlueToothReceiverTask(int id) {
        super(id, "BlueToothReceiver");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        BlueToothReceiverHelper.getInstance().register(AppContextHolder.getAppContext());
        return null;
    }
}
