/*
 * Startup task that builds the network engine through UnetController.initOnce, except in a process
 * whose name contains ":filedownloader". initUNet is public and static, so it can also be called
 * outside the task. Failures are logged and swallowed.
 */
package com.alrivik.startup.task;

import android.util.Log;

import androidx.annotation.Keep;

import com.uc.platform.base.util.ProcessUtils;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.unet.UnetController;
import com.alrivik.startup.StartUpBenchmark;

import app.context2.AppContextHolder;

@Keep
public class InitUnetTask extends StartUpTask {

    public InitUnetTask(int priority) {
        super(priority, "InitUnet");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        // The test uses contains rather than endsWith, so any process name that includes the
        // substring is skipped.
        if (!ProcessUtils.getCurrentProcessName(AppContextHolder.getAppContext()).contains(":filedownloader")) {
            initUNet();
        }
        return null;
    }

    @Keep
    public static void initUNet() {
        // An Exception from initOnce is caught so startup goes on; in that case the "inet"
        // benchmark mark is not recorded.
        try {
            UnetController.getInstance().initOnce(AppContextHolder.getAppContext());
            ULog.i("InitUnetTask", "init finish");
            StartUpBenchmark.mark("inet");
        } catch (Exception e) {
            ULog.e("InitUnetTask", "execute error", e);
        }
    }
}
