/*
 * Touches the private main-directory path configuration with a fixed key, then records the "ish"
 * stage in StartUpBenchmark.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.startup.StartUpBenchmark;

public class InitServiceHookerTask extends MainThreadTask {

    public InitServiceHookerTask(int priority) {
        super(priority, "ServiceHooker");
    }


    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        // 预先访问私有目录配置
        PrivatePathConfig.getMainDirectoryPath("D1B4D26D5C42B175C93F0C6FE4795ED7");

        // The stage is added after the path lookup, so the recorded mark comes after that work.
        StartUpBenchmark.addStage("ish");
        return  null;
    }
}
