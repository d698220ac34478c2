/*
 * Startup task that asks LocationService for a location unless PrivacyUtil reports restricted
 * mode, in which case it only logs its class name.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.services.location.LocationService;

import privacy.PrivacyUtil;

public class InitLocationTask extends StartUpTask {

    public InitLocationTask(int id) {
        super(id, "Location");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        if (!PrivacyUtil.isRestrictedMode()) {
            LocationService.getInstance().requestLocation();
        }
        return null;
    }
}
