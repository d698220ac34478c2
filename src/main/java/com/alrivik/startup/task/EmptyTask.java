/*
 * Task that only reports itself: it logs its class name and id at once, then posts to
 * ThreadManager queue 0 a further error naming the id whose provided task was null.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

public class EmptyTask extends StartUpTask {
    public EmptyTask(int id) {
        super(id, "empty");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        Logger2.error("empty create task " + getId());
        ThreadManager.post(0, () -> Logger2.error("provideTask id=" + getId() + " is null"));
        return null;
    }
}
