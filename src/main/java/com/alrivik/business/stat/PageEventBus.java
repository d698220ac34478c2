package com.alrivik.business.stat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stat thread: runs posted stat work one task at a time, in order, off the caller's thread.
 * Work posted before start() waits; start() runs the init tasks first, then the waiting work.
 */
public final class PageEventBus {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "StatEventBus");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Runnable> initTasks = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean started;

    private PageEventBus() {
    }

    public void post(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (!started) {
                pending.add(task);
                return;
            }
        }
        executor.execute(task);
    }

    /** Queues a task that runs before everything posted so far once the bus starts. */
    public void postInit(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (!started) {
                initTasks.add(task);
                return;
            }
        }
        executor.execute(task);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (Runnable task : initTasks) {
            executor.execute(task);
        }
        for (Runnable task : pending) {
            executor.execute(task);
        }
        initTasks.clear();
        pending.clear();
    }

    public static final class Holder {
        private static final PageEventBus INSTANCE = new PageEventBus();

        public static PageEventBus getInstance() {
            return INSTANCE;
        }
    }

    public static final class PageEventBusHolder {
        public static PageEventBus getInstance() {
            return Holder.getInstance();
        }
    }
}
