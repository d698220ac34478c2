/*
 * Idle-time task that logs its class name, then initializes the reporter through
 * WpkReporterHelper.initReporter.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.webcore.WpkReporterHelper;

public class InitEfsTask extends IdleTask {
    public InitEfsTask(int id) {
        super(id, "");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        WpkReporterHelper.initReporter();
        return null;
    }
}
