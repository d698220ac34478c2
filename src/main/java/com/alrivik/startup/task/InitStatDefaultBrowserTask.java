/*
 * Runs DefaultBrowserStat.trackBootState on a ThreadManager worker, so execute returns without
 * waiting for it; the private statDefaultBrowser wrapper only forwards that one call.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.defaultbrowser.DefaultBrowserStat;
import com.ucweb.common.util.thread.ThreadManager;

public class InitStatDefaultBrowserTask extends StartUpTask {


    public InitStatDefaultBrowserTask(int priority) {
        // Registered under the task name "InitBrilaVioInfo".
        super(priority, "InitBrilaVioInfo");
    }

    private void statDefaultBrowser() {
        DefaultBrowserStat.trackBootState();
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        ThreadManager.execute(() -> {
            statDefaultBrowser();
        });
        return  null;
    }
}
