/*
 * Marker base for startup-phase tasks; it only passes the id and name through to NormalTask.
 */
package com.bririlin.launcher.task;

public abstract class StartUpTask extends NormalTask {

    public StartUpTask(int id, String name) {
        super(id, name);
    }
}
