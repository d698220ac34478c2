/*
 * Startup task that initializes the upgrade-state helper singleton and then records the "ivm"
 * startup benchmark mark.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.startup.StartUpBenchmark;

import upgrade.UpgradeStateHelper;

public class InitVersionManagerTask extends StartUpTask {

    public InitVersionManagerTask(int priority) {
        super(priority, "VersionManager");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        UpgradeStateHelper.getInstance().init();
        StartUpBenchmark.mark("ivm");
        return null;
    }
}
