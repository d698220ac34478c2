/*
 * Moves two stat calls off the calling thread. A Runnable given to ThreadManager.execute sends a
 * StatAgent snapshot and then tracks the timed event "1010" with no parameters, while execute
 * returns at once.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

public class InitStatAppUVTask extends StartUpTask {

    public InitStatAppUVTask(int priority) {
        super(priority, "StatAppUV");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                StatAgent.sendSnapshot();
                StatAgent.trackTimedEvent("1010", null);
            }
        });
        return null;
    }
}
