/*
 * Main-thread task that initialises the downloader with the application context and the current
 * process name. In the main process this happens only after the privacy disclaimer is agreed,
 * while other processes always initialise. It then records a startup benchmark point.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartUpBenchmark;

import app.context2.AppContextHolder;
import app.privacy.PrivacyDisclaimer;
import com.uc.quark.QuarkDownloader;

/**
 * DL下载任务
 */
public class InitQuakeDownloaderTask extends MainThreadTask {

    public InitQuakeDownloaderTask(int type) {
        super(type, "QuakeDownloader");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        boolean agreedPrivacy = PrivacyDisclaimer.isAgreed(AppContextHolder.getApplicationContext());
        if (!RuntimeSettings.sIsMainProcess || agreedPrivacy) {
            QuarkDownloader.init(AppContextHolder.getApplicationContext(), RuntimeSettings.sProcessName);
        }
        StartUpBenchmark.record("id");
        return null;
    }
}
