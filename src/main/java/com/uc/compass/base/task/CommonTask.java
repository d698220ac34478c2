/*
 * Wraps a named Runnable as a Task.
 */
package com.uc.compass.base.task;

public class CommonTask extends Task {
    private String name;
    private Runnable runnable;

    public CommonTask(String taskName, Runnable runnable) {
        this.name = taskName;
        this.runnable = runnable;
    }

    @Override
    public void execute() {
        // A null runnable makes execute a silent no-op instead of throwing.
        if(runnable != null) {
            runnable.run();
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
