/*
 * Startup task that hands the login Lottie preload to ThreadManager instead of running it inline,
 * so the task returns before preloading happens.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.ucweb.common.util.thread.ThreadManager;

import loginconfig.LoginLottieManager;

public class InitLoginLottieHandleTask extends StartUpTask {

    public InitLoginLottieHandleTask(int id) {
        super(id, "InitLoginLottieHandleTask");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                LoginLottieManager.getInstance().preload();
            }
        });
        return null;
    }
}
