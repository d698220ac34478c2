/*
 * Base for startup tasks that flag themselves to run immediately by calling
 * shouldRunImmediately(true) in the constructor.
 */
package com.bririlin.launcher.task;

public abstract class MainThreadTask extends StartUpTask {
    public MainThreadTask(int id, String name) {
        super(id, name);
        shouldRunImmediately(true);
    }
}
