/*
 * Startup task whose execute only logs its class name at error level and returns null, doing no
 * other work.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

public class ExtractWebCoreTask extends StartUpTask {
    private static final String TAG = "ExtractWebCoreTask";

    public ExtractWebCoreTask(int id) {
        super(id, "ExtractWebCore");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        return null;
    }
}
