/*
 * Startup task that logs its class name for tracing, then creates a ReferrerRegistrar and calls
 * registerReceivers on it.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import app.bootstrap2.ReferrerRegistrar;

/**
 * Receiver初始化
 */
public class InitReceiversTask extends StartUpTask {

    public InitReceiversTask(int type) {
        super(type, "Receivers");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        new ReferrerRegistrar().registerReceivers();
        return null;
    }
}
