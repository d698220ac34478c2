/*
 * Starts the SafeModeManager monitor, passing the application context held by AppContextHolder,
 * and returns null as the task result.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;

import app.context2.AppContextHolder;

import app.safemode.recovery.SafeModeManager;

public class InitSafeModeSdk extends MainThreadTask {
    public InitSafeModeSdk(int priority) {
        super(priority, "InitSafeModeSdk");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        SafeModeManager.INSTANCE.startSafeModeMonitor(AppContextHolder.getContext());
        return null;
    }
}
