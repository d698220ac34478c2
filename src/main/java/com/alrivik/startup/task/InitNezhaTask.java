/*
 * Startup task registered under the name Nezha that logs its class name and initialises the
 * JsBridgeSetup singleton.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.webcore.JsBridgeSetup;

public class InitNezhaTask extends StartUpTask {

    /**
     * Public so other code can refer to this task by name.
     */
    public static final String TASK_NAME = "Nezha";

    public InitNezhaTask(int id) {
        super(id, TASK_NAME);
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        JsBridgeSetup.getInstance().init();
        return null;
    }
}
