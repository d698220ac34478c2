/*
 * Initialises BandwidthManager2 during startup only when both conditions hold. The
 * cms_bandwidth_sdk_enable preference is read with a default of true, so an unset value still
 * allows init in the main process.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.config.RuntimeSettings;

import app.prefs2.PrefsUtil;

import bandwidth.BandwidthManager2;

public class InitSanXiaBandwidthSdk extends StartUpTask {

    public InitSanXiaBandwidthSdk(int priority) {
        super(priority, "InitSanXiaBandwidthSdk");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        // 只在主进程初始化
        if (RuntimeSettings.sIsMainProcess && PrefsUtil.getBoolean("cms_bandwidth_sdk_enable", true)) {
            BandwidthManager2.getInstance().init();
        }
        return null;
    }
}
