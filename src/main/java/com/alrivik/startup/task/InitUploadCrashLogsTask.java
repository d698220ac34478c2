/*
 * Idle-time task that, in order, reports crash stats, flushes pending crash-info stats, reports
 * those stats onward and uploads crash logs through CrashSDKWrapper.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.business.crashsdk.CrashSDKWrapper;

public class InitUploadCrashLogsTask extends IdleTask {

    public InitUploadCrashLogsTask(int priority) {
        super(priority, "UploadCrashLogs");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        CrashSDKWrapper.reportCrashStats(false);
        CrashSDKWrapper.CrashInfoClient.flushPendingStats();
        CrashSDKWrapper.CrashInfoClient.reportStatsToWa();
        CrashSDKWrapper.uploadLogs();
        return null;
    }
}
