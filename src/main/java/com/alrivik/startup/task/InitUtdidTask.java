/*
 * Startup task that posts utdid provider initialization to ThreadManager and marks "iuu" in the
 * startup benchmark after the init finishes.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.startup.StartUpBenchmark;

public class InitUtdidTask extends StartUpTask {

    public InitUtdidTask(int priority) {
        super(priority, "InitUtdid");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // The mark follows init in the same runnable, so it records completion rather than
                // the moment execute returned.
                UtdidProvider.init();
                StartUpBenchmark.mark("iuu");
            }
        });
        return null;
    }
}
