/*
 * Initialises StatAgent with the application and then records the "is" stage in StartUpBenchmark.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.util.AppBootstrap;

import app.context2.AppContextHolder;

import app.privacy.PrivacyDisclaimer;

public class InitStatAgantTask extends MainThreadTask {
    public InitStatAgantTask(int priority) {
        super(priority, "StatAgant");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        boolean privacyAck = PrivacyDisclaimer.isAgreed(AppContextHolder.getContext());
        // In the main process, StatAgent is initialised only once the privacy disclaimer is
        // agreed; in any other process it is initialised regardless. The benchmark stage below is
        // added in every case.
        if (!RuntimeSettings.sIsMainProcess || privacyAck) {
            StatAgent.init(AppBootstrap.getApplication(), true);
        }
        StartUpBenchmark.addStage("is");
        return null;
    }
}
