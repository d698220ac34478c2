/*
 * Base for asynchronous, listener-driven steps. A subclass implements prepare and runTask, and
 * execute hands runTask to ThreadManager.execute, but only after setHasExecutor(true); otherwise
 * execute throws. Once runTask returns, listeners get onTaskCompleted automatically unless
 * markFinished was called, in which case the subclass must report through notifyListenersCompleted
 * or notifyListenersFinished. Each notification iterates a copy of the listener list, so a
 * listener may register others during its callback.
 */
package com.alrivik.feature.webwindow.netcheck.task;

import android.os.SystemClock;

import com.uc.util.base.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务定义
 */
public abstract class Task<T> {

    public interface TaskListener {

        /**
         * 任务以指定状态结束的回调
         */
        void onTaskFinished(Task task, int taskStatus);

        /**
         * 任务正常结束的回调
         */
        void onTaskCompleted(Task task);
    }

    /**
     * 任务ID
     */
    protected String taskId;

    /**
     * 任务名称
     */
    protected String taskName;

    /**
     * 启动数据
     */
    protected Object startData;

    /**
     * 结果数据
     */
    private T result;

    /**
     * 当前执行的任务的状态（0: 已创建；1: 执行中；2: 已完成）
     */
    protected int currentState;

    /**
     * 当前任务的index
     */
    protected int index;

    /**
     * 监听任务完结的观察者列表
     */
    private final List<TaskListener> listeners;

    /**
     * Set only by markFinished and never reset; it switches off automatic completion after
     * runTask.
     */
    private boolean finished = false;

    /**
     * Must be true before execute, which otherwise throws a RuntimeException; BaseNetCheckTask
     * sets it in its constructor.
     */
    private boolean hasExecutor = false;

    public Task(String taskId, String taskName) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.currentState = 0;
        this.listeners = new ArrayList<>();
    }

    static boolean isFinished(Task task) {
        return task.finished;
    }

    static void markStarted(Task task, long startTime) {
        // 启动时间不做记录
    }

    /**
     * 准备执行任务前的数据准备
     */
    public abstract void prepare();

    /**
     * 具体的任务实现
     */
    protected abstract void runTask();

    public int getIndex() {
        return index;
    }

    /**
     * ErrorPageReloadController branches on this value, treating index 0 differently from all
     * others.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getTaskId() {
        return taskId;
    }

    public T getResult() {
        return this.result;
    }

    protected void setHasExecutor(boolean hasExecutor) {
        this.hasExecutor = hasExecutor;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * 通知观察者任务以指定状态结束
     */
    protected void notifyListenersFinished(int status) {
        synchronized (listeners) {
            List<TaskListener> listCopy = new ArrayList<>(listeners);
            Iterator<TaskListener> it = listCopy.iterator();
            while (it.hasNext()) {
                TaskListener listener = it.next();
                listener.onTaskFinished(this, status);
            }
        }
    }

    /**
     * 标记任务已完成，并通知观察者任务的正常结束
     */
    protected void notifyListenersCompleted() {
        long delta = SystemClock.uptimeMillis();

        currentState = 2;

        synchronized (listeners) {
            List<TaskListener> listCopy = new ArrayList<>(listeners);
            Iterator<TaskListener> it = listCopy.iterator();
            while (it.hasNext()) {
                TaskListener listener = it.next();
                listener.onTaskCompleted(this);
            }
        }
    }

    /**
     * A listener already present by equals is skipped, so it receives each notification only once.
     */
    public void addListener(TaskListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 标记后执行完runTask不再自动通知完成，由任务自行通知
     */
    public void markFinished() {
        finished = true;
    }

    public void setStartData(Object startData) {
        this.startData = startData;
    }

    /**
     * 执行具体的任务
     */
    public void execute() {

        if (currentState == 2) {
            long delta = SystemClock.uptimeMillis();
            notifyListenersCompleted();
            return;
        }

        if (hasExecutor) {
            ThreadManager.execute(new Runnable() {
                public void run() {
                    currentState = 1;
                    // 标记任务已启动
                    markStarted(Task.this, SystemClock.uptimeMillis());

                    // 执行任务
                    runTask();

                    // After markFinished, completion is left to the subclass, which may report
                    // later from another callback.
                    if (!isFinished(Task.this)) {
                        notifyListenersCompleted();
                    }
                }
            });
        } else {
            throw new RuntimeException("Executor must not be null");
        }
    }

    @Override
    public String toString() {
        return "Task{" +
                "mCurrentState=" + currentState +
                ", mStartData=" + startData +
                ", mTaskId='" + taskId + '\'' +
                ", mTaskName='" + taskName + '\'' +
                ", mIndex=" + index +
                '}';
    }

}
