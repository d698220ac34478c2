/*
 * Starts StartUpBenchmark and then attaches the application context to it, so the benchmark is
 * already started when the context arrives.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.startup.StartUpBenchmark;

import app.context2.AppContextHolder;

public class InitStartUpBenchmarkTask extends StartUpTask {

    public InitStartUpBenchmarkTask(int priority) {
        super(priority, "StartUpBenchmark");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());

        StartUpBenchmark.start();
        StartUpBenchmark.attachContext(AppContextHolder.getContext());
        return null;
    }
}
