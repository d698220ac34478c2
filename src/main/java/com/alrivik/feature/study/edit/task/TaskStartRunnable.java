/*
 * Starts a single PaperNodeTask on behalf of PaperTaskManager. If the task is already in state 5,
 * the cancel state that TaskFinishListener also uses, the timeout checker is scheduled and the
 * callback gets false without any start. Otherwise the task moves to state 2 and gets a
 * TaskFinishListener carrying the manager, group, callback and start time. It is then started with
 * the group's source when that source is an IndexedParamHolder, and with null when it is not.
 */
package com.alrivik.feature.study.edit.task;

import android.webkit.ValueCallback;

import app.walle.IndexedParamHolder;

public final class TaskStartRunnable implements Runnable {
    public final PaperTaskManager manager;
    public final PaperNodeTask task;
    public final ValueCallback callback;
    public final PaperTaskManager.TaskGroup holder;
    public final long startTime;

    public TaskStartRunnable(PaperTaskManager paperTaskManager, PaperNodeTask paperNodeTask, ValueCallback valueCallback, PaperTaskManager.TaskGroup taskGroup, long startTime) {
        this.manager = paperTaskManager;
        this.task = paperNodeTask;
        this.callback = valueCallback;
        this.holder = taskGroup;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        ValueCallback callback = this.callback;
        PaperTaskManager.TaskGroup holder = this.holder;
        long taskStartTime = this.startTime;
        PaperTaskManager paperTaskManager = this.manager;
        PaperNodeTask paperNodeTask = this.task;
        PaperTaskManager.CheckTimeoutRunnable checkTimeoutRunnable = new PaperTaskManager.CheckTimeoutRunnable(paperNodeTask);
        if (paperNodeTask.getState() == 5) {
            PaperTaskManager.CheckTimeoutRunnable.scheduleTimeout(checkTimeoutRunnable);
            callback.onReceiveValue(false);
            return;
        }
        // State 2 is set before start, so its timestamp is the base for the process interval that
        // TaskFinishListener logs.
        paperNodeTask.setState(2);
        paperNodeTask.setResult(new TaskFinishListener(paperTaskManager, paperNodeTask, checkTimeoutRunnable, holder, callback, taskStartTime));
        paperNodeTask.start(PaperTaskManager.TaskGroup.getSource(holder) instanceof IndexedParamHolder ? (IndexedParamHolder) PaperTaskManager.TaskGroup.getSource(holder) : null);
    }
}
