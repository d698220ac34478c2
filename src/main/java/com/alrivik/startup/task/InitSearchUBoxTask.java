/*
 * Initialises UBoxInitializer with AppContextHolder.getCurrentContext, rather than the application
 * getContext used by other tasks, and returns null.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.base.ubox.UBoxInitializer;

import app.context2.AppContextHolder;

public class InitSearchUBoxTask extends StartUpTask {

    public InitSearchUBoxTask(int priority) {
        super(priority, "SearchUBox");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());

        UBoxInitializer.initialize(AppContextHolder.getCurrentContext());
        return  null;
    }
}
