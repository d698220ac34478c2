/*
 * Runs package work serially on one background HandlerThread started in the constructor. addTask
 * and addDelayTask post work straight onto its looper. addPendingTask parks work until
 * dumpPendingTask posts every parked task in insertion order.
 */
package com.uc.pars.bundle;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PackageTaskQueue {
    public ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();

    public Handler handler;
    public HandlerThread handlerThread;

    public PackageTaskQueue() {
        this.handlerThread = new HandlerThread("parsHandlerThread");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public void addDelayTask(Runnable task, long delay) {
        // A zero delay posts at once; any other value goes through postDelayed.
        if (delay == 0) {
            this.addTask(task);
        } else {
            this.handler.postDelayed(task, delay);
        }
    }

    public synchronized void addPendingTask(Runnable task) {
        this.pendingTasks.add(task);
    }

    public void addTask(Runnable task) {
        this.handler.post(task);
    }

    public synchronized void dumpPendingTask() {
        // Tasks are posted from a snapshot and then removed one by one. Because addPendingTask
        // shares this lock, no task can be parked while the dump runs.
        ArrayList<Runnable> list = new ArrayList<Runnable>();
        Iterator<Runnable> it = this.pendingTasks.iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        for (Runnable runnable : list) {
            this.addTask(runnable);
            pendingTasks.remove(runnable);
        }
    }
}
