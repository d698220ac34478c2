/*
 * Startup task that, on a background thread, initializes image loading and refreshes crash-report
 * and reporter headers, but only when storage permission is granted.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.webcore.WpkReporterHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.imagedecode.ImageLoaderSetup;

public class InitUpdateDeviceInfoTask extends StartUpTask {
    public InitUpdateDeviceInfoTask(int priority) {
        super(priority, "UpdateDeviceInfo");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());

        ThreadManager.execute(() -> {
            // Permission is checked when the worker runs, not when execute is called. Without it,
            // none of the three steps run, and nothing here retries them.
            if (PermissionsUtil.isStorageGranted()) {
                ImageLoaderSetup.init();
                CrashSDKWrapper.addHeaderInfos();
                WpkReporterHelper.refreshUserHeaders();
            }
        });
        return null;
    }
}
