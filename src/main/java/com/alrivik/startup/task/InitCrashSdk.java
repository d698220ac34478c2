/*
 * Main-thread task that starts the crash SDK, passing whether the user has agreed to the privacy
 * disclaimer. If not, it sets sNeedUpdateCrashSDKCustomInfoAfterLicenseAccept so custom crash info
 * is updated once the license is accepted.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartUpBenchmark;

import app.context2.AppContextHolder;

import app.privacy.PrivacyDisclaimer;

public class InitCrashSdk extends MainThreadTask {
    public InitCrashSdk(int id) {
        super(id, "CrashSdk");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        boolean accepted = PrivacyDisclaimer.isAgreed(AppContextHolder.getContext());
        RuntimeSettings.sNeedUpdateCrashSDKCustomInfoAfterLicenseAccept = !accepted;
        CrashSDKWrapper.init(AppContextHolder.getContext(), accepted);
        StartUpBenchmark.mark("");
        return null;
    }
}
