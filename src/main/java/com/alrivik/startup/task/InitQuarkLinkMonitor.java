/*
 * Main-thread task that always initialises the link monitor helper with the application context.
 * It forwards the activity-created hook only once the privacy disclaimer is agreed.
 */
package com.alrivik.startup.task;

import android.app.Activity;
import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;

import app.context2.AppContextHolder;
import app.privacy.PrivacyDisclaimer;

/**
 * 激活新增用户下载渠道作用相关
 */
public class InitQuarkLinkMonitor extends MainThreadTask {

    public InitQuarkLinkMonitor(int type) {
        super(type, "QuarkLinkMonitor");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        QuarkLinkMonitorHelper.init4(AppContextHolder.getApplicationContext());
        if (PrivacyDisclaimer.isAgreed(AppContextHolder.getApplicationContext())) {
            // The cast requires AppContextHolder.getContext() to return an Activity here; any
            // other context throws ClassCastException.
            QuarkLinkMonitorHelper.onActivityCreate((Activity) AppContextHolder.getContext());
        }
        return null;
    }
}
