/*
 * Idle-time task that applies a pending upgrade through TinkerManager when the shared
 * BackgroundExecutor.upgradePending flag is set, and then clears the flag.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.uc.tinker.upgrade.TinkerManager;

import tinkerpatch.BackgroundExecutor;

public class InitTinkerUpgraderTask extends IdleTask {

    public InitTinkerUpgraderTask(int priority) {
        super(priority, "TinkerUpgrade");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        if (BackgroundExecutor.upgradePending) {
            TinkerManager.getInstance().applyUpgrade();
            // The flag is cleared only after applyUpgrade returns, so a throw from applyUpgrade
            // leaves it set.
            BackgroundExecutor.upgradePending = false;
        }
        return null;
    }
}
