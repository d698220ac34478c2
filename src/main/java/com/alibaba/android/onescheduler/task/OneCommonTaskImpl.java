/*
 * Basic task built from a TaskBuilder, which wraps the builder's runnable in a PriorityFutureTask.
 * Priority, sequence and start delay are delegated to that future. run() does not invoke the
 * runnable; it only records the task as running with TaskTracker and TaskGroupCenter, and only the
 * first time. cancel() is one-shot and cancels the future as well. Timing accessors return zero or
 * null, so this type carries no delay schedule.
 */
package com.alibaba.android.onescheduler.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.onescheduler.DelayType;
import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;
import com.alibaba.android.onescheduler.threadpool.PriorityFutureTask;

import tracker.TaskTracker;

import task.group.TaskGroupCenter;

import taskschedule.ResultCallback;
import taskschedule.TaskLifecycleListener;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public class OneCommonTaskImpl implements InnerOneTask {
    protected String name;
    protected long startTime;
    /**
     * started and cancelled guard run() and cancel() so their bookkeeping happens at most once.
     */
    protected boolean started = false;
    protected boolean cancelled;
    protected boolean resumable;
    protected TaskType taskType;
    protected String groupName;
    @Nullable
    protected PriorityFutureTask futureTask;


    /**
     * A SCHEDULER task type makes construction throw NullPointerException via throw null, so
     * build() and buildDependent() reject it.
     */
    OneCommonTaskImpl(@NonNull TaskBuilder builder) {
        if (!TextUtils.isEmpty(builder.name)) {
            TextUtils.isEmpty(builder.groupName);
        }


        if (builder.taskType.equals(TaskType.SCHEDULER)) {
            throw null;
        }

        // Without a runnable, the single-argument PriorityFutureTask constructor is used, so the
        // future is still non-null.
        if (builder.runnable != null) {
            futureTask = new PriorityFutureTask(builder.runnable, null);
        } else {
            futureTask = new PriorityFutureTask(null);
        }
        // The builder's priority defaults to NORMAL, so the future always gets an initial
        // priority.
        futureTask.setInitialPriority(builder.priority);

        this.groupName = builder.groupName;
        this.name = builder.name;
        this.taskType = builder.taskType;
    }

    @Override
    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    @Override
    public void setStartDelay(long startDelay) {
        if (futureTask == null) return;
        futureTask.setStartDelay(startDelay);
    }

    @Override
    public TaskLifecycleListener getCallback() {
        return null;
    }

    @Override
    public Priority getPriority() {
        // Fall back to NORMAL and sequence 0 when there is no future.
        if (futureTask == null) {
            return Priority.NORMAL;
        }
        return futureTask.getPriority();
    }

    @Override
    public long getSequence() {
        if (futureTask == null) {
            return 0;
        }
        return futureTask.getSequence();
    }

    @Override
    public void setPriority(Priority priority) {
        if (futureTask == null) {
            return;
        }
        futureTask.setPriority(priority);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getInitialDelay() {
        return 0;
    }

    @Override
    public long getPeriod() {
        return 0;
    }

    @Override
    public DelayType getDelayType() {
        return null;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    @Nullable
    public FutureTask getFutureTask() {
        return futureTask;
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // The flag is set and the tracker is notified before the future is cancelled. Because of
        // that order, the task reports cancelled even when the future has already finished and
        // refuses to cancel.
        if (cancelled) {
            return;
        }

        cancelled = true;

        TaskTracker.getInstance().onTaskCancelled(this);

        if (!futureTask.cancel(mayInterruptIfRunning)) {
            return;
        }
        // The task is removed from its group only when the future cancel actually succeeded.
        TaskGroupCenter.getInstance().onTaskRemoved(this);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public Runnable getRunnable() {
        return null;
    }

    @Override
    public boolean isResumable() {
        return resumable;
    }

    @Override
    public Executor getExecutor() {
        return null;
    }

    @Override
    public void run() {
        // A second call, or a call after cancel, does nothing. startTime is recorded here, so it
        // stays 0 until the first run.
        if (!started && !cancelled) {
            TaskTracker.getInstance().onTaskRunning(this);

            this.startTime = System.currentTimeMillis();

            TaskGroupCenter.getInstance().onTaskAdded(this);

            started = true;
        }
    }

    @Override
    public ResultCallback getListener() {
        return null;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public TaskType getTaskType() {
        return taskType;
    }
}
