/*
 * Startup task that initialises OAID with the application only when the privacy policy has been
 * accepted; otherwise it records in RuntimeSettings.sNeedInitOAIDAfterLicenseAccept that
 * initialisation was skipped.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.util.AppBootstrap;

import app.context2.AppContextHolder;

import app.privacy.PrivacyDisclaimer;

import oaid.OAIDInitializer;

public class InitOAIDTask extends StartUpTask {

    public InitOAIDTask(int id) {
        super(id, "InitOAID");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        boolean isPolicyAccepted = PrivacyDisclaimer.isAgreed(AppContextHolder.getAppContext());
        // The flag is written on every run, so once the policy is accepted a true value left by an
        // earlier run is cleared.
        RuntimeSettings.sNeedInitOAIDAfterLicenseAccept = !isPolicyAccepted;
        if (isPolicyAccepted) {
            OAIDInitializer.init(AppBootstrap.getApplication());
        }
        return null;
    }
}
