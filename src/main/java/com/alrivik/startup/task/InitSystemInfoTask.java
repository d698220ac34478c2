/*
 * Main-thread startup task that initializes the shared screen metrics with the application context
 * and then records the "isi" startup benchmark mark.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.startup.StartUpBenchmark;

import app.context2.AppContextHolder;

public class InitSystemInfoTask extends MainThreadTask {

    public InitSystemInfoTask(int priority) {
        super(priority, "InitSystemInfo");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        ScreenMetrics.INSTANCE.initialize(AppContextHolder.getAppContext());
        // The mark comes after initialization, so it records when screen metrics became available.
        StartUpBenchmark.mark("isi");
        return null;
    }


}
