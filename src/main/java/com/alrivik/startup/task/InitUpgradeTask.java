/*
 * Startup task that initializes the upgrade library once per process with a params provider, a
 * callback, AES_GUARD decryption and a test flag read from preferences.
 */
package com.alrivik.startup.task;

import android.util.Log;

import upgradeconfig.UpgradeParamsProvider;

import com.bririlin.launcher.task.StartUpTask;
import com.ucweb.upgrade.init.Upgrade;

import app.context2.AppContextHolder;

import upgradeconfig.UpgradeCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitUpgradeTask extends StartUpTask {

    /**
     * Public and mutable, so other code can read or reset it; while it stays true, compareAndSet
     * lets only one execute call through.
     */
    public static AtomicBoolean sHasInit = new AtomicBoolean();

    public InitUpgradeTask(int priority) {
        super(priority, "Upgrade");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        if (sHasInit.compareAndSet(false, true)) {
            // The test flag comes from the "upgrade_test_config" preferences under the key
            // enable_test and defaults to false; mode 0 is Context.MODE_PRIVATE.
            Upgrade.init(AppContextHolder.getAppContext(), new UpgradeParamsProvider(), new UpgradeCallback(),
                Upgrade.Decryption.AES_GUARD, AppContextHolder.getAppContext().getSharedPreferences("upgrade_test_config", 0)
                    .getBoolean("enable_test", false));
        }
        return null;
    }
}
