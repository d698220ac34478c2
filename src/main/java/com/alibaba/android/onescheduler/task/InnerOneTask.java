/*
 * Internal view of a task used by the scheduler. Task type and executor decide where it runs, and
 * the future is what actually gets submitted. Priority, sequence, start delay and resumability are
 * the extra controls layered on top of the public task contract.
 */
package com.alibaba.android.onescheduler.task;

import androidx.annotation.Nullable;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;

import taskschedule.ResultCallback;
import taskschedule.TaskLifecycleListener;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public interface InnerOneTask extends OneCommonTask {
    ResultCallback getListener();

    TaskLifecycleListener getCallback();

    Priority getPriority();

    void setPriority(Priority priority);

    TaskType getTaskType();

    @Nullable
    FutureTask getFutureTask();

    Runnable getRunnable();

    void setStartDelay(long startDelay);

    boolean isResumable();

    void setResumable(boolean resumable);

    long getSequence();

    Executor getExecutor();
}
