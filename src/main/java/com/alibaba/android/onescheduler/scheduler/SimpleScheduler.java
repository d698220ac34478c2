/*
 * Dispatches an internal task to an executor and, for dependent tasks, wires up the callback that
 * wakes their dependents. schedule2 uses the task's own executor if it has one, and otherwise
 * picks a shared pool by task type from ExecutorProvider. SCHEDULER tasks go to a scheduled
 * executor with a delay measured from the task's start time. Every other type is handed to execute
 * at once. TaskTracker is told about the future before it is submitted.
 */
package com.alibaba.android.onescheduler.scheduler;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.DelayType;
import com.alibaba.android.onescheduler.TaskType;
import com.alibaba.android.onescheduler.task.InnerOneTask;
import com.alibaba.android.onescheduler.threadpool.ListenableFutureTask;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import tracker.TaskTracker;

import dependency.TransformListener;

import com.alibaba.android.onescheduler.threadpool.ExecutorProvider;
import executor.ExecutorRegistry;

import taskschedule.Scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Custom Scheduler Class
 */
public class SimpleScheduler implements Scheduler {

    /**
     * A single thread with the highest priority, used only to run dependent-notification
     * listeners, so those notifications run one after another rather than on the worker pools.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @NonNull
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("OST-Scheduler");
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    });


    /**
     * The task must already carry a future, since both branches submit or track getFutureTask().
     */
    public void schedule2(@NonNull final InnerOneTask task) {

        Executor executor = task.getExecutor();

        // The switch maps each task type to one shared pool; a type not listed, such as NORMAL,
        // falls to the default executor.
        if (executor == null) {
            switch (task.getTaskType()) {
                case IO:
                    executor = ExecutorProvider.getInstance().getIoExecutor();
                    break;
                case CPU:
                    executor = ExecutorProvider.getInstance().getCpuExecutor();
                    break;
                case RPC:
                    executor = ExecutorProvider.getInstance().getRpcExecutor();
                    break;
                case SCHEDULER:
                    executor = ExecutorProvider.getInstance().getSchedulerExecutor();
                    break;
                default:
                    executor = ExecutorProvider.getInstance().getDefaultExecutor();
                    break;
            }
        }

        final FutureTask futureTask = task.getFutureTask();
        // The cast assumes the task's future is a ListenableFutureTask. The listener is attached
        // before submission, and it fires when the future completes, which lets dependents count
        // this prerequisite as done.
        if (futureTask != null
                && task instanceof TransformListener) {
            ((ListenableFutureTask) futureTask).addListener(new Runnable() {
                @Override
                public void run() {
                    ((TransformListener) task).notifyDependents();
                }
            }, executorService);
        }

        // This branch casts the executor to ListeningScheduledExecutorService, so a SCHEDULER task
        // needs a scheduling-capable executor. Example with startTime 1000, initialDelay 500: at
        // time 1200 the delay is 500+1000-1200=300 ms, and at time 1600 the elapsed time exceeds
        // 500, so the delay is 0. The periodic cases submit task.getRunnable() rather than
        // futureTask. A delay type matching none of the three schedules nothing, although the
        // tracker was already notified.
        if (task.getTaskType().equals(TaskType.SCHEDULER)) {
            TaskTracker.getInstance().onFutureScheduled(futureTask);

            // remaining delay counted from the task's start time, never below zero
            if (task.getDelayType().equals(DelayType.ONE)) {
                ((ListeningScheduledExecutorService) executor).schedule(futureTask,
                        System.currentTimeMillis() - task.getStartTime() > task.getInitialDelay() ? 0 : task.getInitialDelay() + task.getStartTime() - System.currentTimeMillis(),
                        TimeUnit.MILLISECONDS);
            } else if (task.getDelayType().equals(DelayType.FIXED_RATE)) {
                ((ListeningScheduledExecutorService) executor).scheduleAtFixedRate(
                        task.getRunnable(),
                        System.currentTimeMillis() - task.getStartTime() > task.getInitialDelay() ? 0 : task.getInitialDelay() + task.getStartTime() - System.currentTimeMillis(),
                        task.getPeriod(),
                        TimeUnit.MILLISECONDS);
            } else if (task.getDelayType().equals(DelayType.FIXED_DELAY)) {
                ((ListeningScheduledExecutorService) executor).scheduleWithFixedDelay(
                        task.getRunnable(),
                        System.currentTimeMillis() - task.getStartTime() > task.getInitialDelay() ? 0 : task.getInitialDelay() + task.getStartTime() - System.currentTimeMillis(),
                        task.getPeriod(),
                        TimeUnit.MILLISECONDS);
            }
        } else {
            // Non-scheduled tasks run as soon as the chosen executor has a free thread; there is
            // no delay handling here.
            TaskTracker.getInstance().onFutureScheduled(futureTask);
            executor.execute(futureTask);
        }

        ExecutorRegistry.getInstance()
                .getStatsFor(task.getTaskType());
    }

}
