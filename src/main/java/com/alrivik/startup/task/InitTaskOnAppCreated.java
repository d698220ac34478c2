/*
 * Startup task whose execute does no work and returns null; it only fills a named slot in the task
 * scheduling.
 */
package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;

public class InitTaskOnAppCreated extends StartUpTask {

    private static final String TAG = "InitTaskOnAppCreated";

    public InitTaskOnAppCreated(int priority) {
        super(priority, "InitTaskOnAppCreated");
    }

    @Override
    public Void execute() {
        return null;
    }
}
