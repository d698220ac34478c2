/*
 * Main-thread task that starts startup FPS monitoring: it tracks three FPS events, then schedules
 * three flush tasks on ThreadManager queue 2 at 3, 5 and 10 seconds.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import fps.FpsReporter;
import fps.FpsFlushTaskOne;
import fps.FpsFlushTaskTwo;
import fps.FpsFlushTaskThree;

public class InitFPSMonitorTask extends MainThreadTask {
    public InitFPSMonitorTask(int id) {
        super(id, "FPSMonitor");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        System.currentTimeMillis();
        // Only dev release builds assert that this runs on the main thread; other builds skip the
        // check.
        if (ReleaseConfig.isDevRelease()) {
            Logger2.checkThread(ThreadManager.isMainThread(), true,
                    "start up fps monitor should run in main thread");
        }
        FpsReporter.trackFpsEvent("");
        FpsReporter.trackFpsEvent("");
        FpsReporter.trackFpsEvent("");
        ThreadManager.postDelayed(2, (new FpsFlushTaskOne()), 3000);
        ThreadManager.postDelayed(2, (new FpsFlushTaskTwo()), 5000);
        ThreadManager.postDelayed(2, (new FpsFlushTaskThree()), 10000);
        return null;
    }
}
