/*
 * Base for work run on the shared pool: schedule hands the task to TaskRunner.postTask, and run
 * wraps execute in a scoped trace named after getName.
 */
package com.uc.compass.base.task;

import com.uc.compass.base.Log;
import com.uc.compass.base.TimeUtil;
import com.uc.compass.base.trace.TraceEvent;

/**
 * The base class of task.
 */
public abstract class Task implements Runnable {
    protected TimeUtil.Time timer = new TimeUtil.Time();

    public abstract void execute();

    public abstract String getName();

    @Override
    public final void run() {
        getName();
        timer.getDelta();
        try (TraceEvent traceCompile = TraceEvent.scoped(getName() + ".run")) {
            execute();
        } catch (Throwable t) {
            Log.e(getName(), "run failed", t);
        }
    }

    /**
     * Add task to queue
     */
    public final void schedule() {
        TaskRunner.postTask(this);
    }
}
