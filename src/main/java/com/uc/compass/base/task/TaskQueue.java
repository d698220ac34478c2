/*
 * Holds tasks until the signals they need have arrived. Signals are bits ORed into one static
 * mask, each task carries a mask of required bits, and a task becomes runnable once all of its
 * bits are set. enqueue schedules a ready task at once or parks it, and onReceiveSignal sets a
 * bit, pulls out the tasks it frees and schedules them, touching the list and mask under one lock.
 */
package com.uc.compass.base.task;

import androidx.annotation.NonNull;

import com.uc.compass.base.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @Description The task queue which just as its name.
 * <p>
 * Holds tasks until all the signals they depend on have been received.
 */
public class TaskQueue {

    /**
     * Each signal is a distinct bit, so several can be combined in one task's flags.
     */
    public @interface Signal {
        int NONE = 0;
        int U4_READY = 1;
        int COMPASS_INITED = 1 << 1;
        int PARS_UNET_READY = 1 << 2;
        int PARS_CACHE_INDEX_LOAD = 1 << 3;
        int PARS_INITED = 1 << 4;
        int RENDER_PROCESS_READY = 1 << 5;
    }

    public static class Task extends CommonTask {

        private int flags;

        public Task(@NonNull Runnable runnable, int flags, String name) {
            super(name, runnable);
            this.flags = flags;
        }

        public String info() {
            return getName() + ":" + CommonUtil.toBinaryString(flags);
        }

        public boolean isExecutable() {
            // Example: flags COMPASS_INITED|PARS_INITED (0b10010) against a mask of 0b00010 give
            // 0b00010, so the task is not ready until PARS_INITED arrives. Flags of NONE are
            // always ready.
            return (flags & TaskQueue.getSignals()) == flags;
        }
    }

    private static int signals = 0;
    private final ArrayList<Task> pendingTasks = new ArrayList<>();
    private final Object lock = new Object();

    private TaskQueue() {
    }

    private static final class Holder {
        private static final TaskQueue instance = new TaskQueue();
    }

    static int getSignals() {
        return signals;
    }

    public static boolean isExecutable(int met) {
        return (signals & met) == met;
    }

    public static TaskQueue getInstance() {
        return Holder.instance;
    }

    /**
     * Enqueue task.
     */
    public void enqueue(Task task) {
        if (task != null) {
            task.info();
            boolean executed = false;
            if (task.isExecutable()) {
                task.info();
                executed = true;
                task.schedule();
            }
            if (!executed) {
                synchronized (lock) {
                    // Checked again under the lock because a signal may have arrived since the
                    // first check; onReceiveSignal drains the list under this same lock, so a task
                    // parked here cannot miss it.
                    if (task.isExecutable()) {
                        task.schedule();
                    } else {
                        pendingTasks.add(task);
                    }
                }
            }
        }
    }

    /**
     * Send signal to queue.
     */
    public void onReceiveSignal(@Signal int signal) {
        CommonUtil.toBinaryString(signal);
        CommonUtil.toBinaryString(signals);
        // signal repeated receipt is not allowed.
        if ((signals & signal) != 0) {
            return;
        } else {
            final ArrayList<Task> executableTasks = new ArrayList<>();
            synchronized (lock) {
                signals = signals | signal;
                Iterator<Task> taskIterator = pendingTasks.iterator();
                while (taskIterator.hasNext()) {
                    Task holder = taskIterator.next();
                    if (isExecutable(holder.flags)) {
                        executableTasks.add(holder);
                        taskIterator.remove();
                    }
                }
            }
            // Scheduled after the lock is released, so scheduling never happens while the lock is
            // held.
            for (int i = 0; i < executableTasks.size(); i++) {
                Task holder = executableTasks.get(i);
                if (holder != null) {
                    holder.schedule();
                }
            }
        }
    }
}
