/*
 * Startup task that initialises JsSdkManager with the context held by AppContextHolder.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import app.context2.AppContextHolder;

import jsapi.JsSdkManager;

public class InitJsSdkTask extends StartUpTask {

    /**
     * Public so other code can refer to this task by the same name it registers with the launcher.
     */
    public static final String TASK_NAME = "JsSdk";

    public InitJsSdkTask(int id) {
        super(id, TASK_NAME);
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        JsSdkManager.init(AppContextHolder.getContext());
        return null;
    }
}
