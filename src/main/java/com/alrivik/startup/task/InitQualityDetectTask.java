/*
 * Startup task that logs its class name for tracing and then calls init on the
 * QualityDetectManager singleton.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectManager;

public class InitQualityDetectTask extends StartUpTask {


    public InitQualityDetectTask(int type) {
        super(type, "InitQualityDetect");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        QualityDetectManager.getInstance().init();
        return null;
    }
}
