/*
 * Marker base for tasks run in the idle phase; it adds nothing to NormalTask beyond its type.
 */
package com.bririlin.launcher.task;

public abstract class IdleTask extends NormalTask {

    public IdleTask(int id, String name) {
        super(id, name);
    }
}
