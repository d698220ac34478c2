/*
 * Registers a SafeModeSwitchListener on the config key cms_safe_mode_switch, so changes to that
 * switch reach the listener; the task does nothing else and returns null.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;

import app.safemode.recovery.SafeModeSwitchListener;

public class InitSafeMode extends StartUpTask {
    public InitSafeMode(int priority) {
        super(priority, "InitSafeMode");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        CMSService.getInstance().addParamConfigListener("cms_safe_mode_switch", true, new SafeModeSwitchListener());
        return null;
    }
}
