/*
 * Idle-time task whose execute only logs its class name and returns null, doing no other work.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;

public class InitFileManagerTask extends IdleTask {
    public InitFileManagerTask(int id) {
        super(id, "FileManager");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        return null;
    }
}
