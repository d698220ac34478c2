/*
 * Startup task that initializes the ulog manager with the application context; it holds no state
 * and returns null.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import app.context2.AppContextHolder;

import app.ulog.UlogManager;

public class InitULogTask extends StartUpTask {
    public InitULogTask(int priority) {
        super(priority, "InitULog");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        UlogManager.init(AppContextHolder.getAppContext());
        return null;
    }
}
