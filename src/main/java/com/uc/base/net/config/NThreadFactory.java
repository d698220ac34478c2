/*
 * Creates daemon threads named with a prefix, " #" and a counter starting at 1. They run at a
 * fixed priority, which is 5 unless the constructor is given another.
 */
package com.uc.base.net.config;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NThreadFactory implements ThreadFactory {
    private AtomicInteger counter;
    private String prefix;
    private int priority;

    public NThreadFactory(String prefix) {
        this.counter = new AtomicInteger(1);
        this.priority = 5;
        this.prefix = prefix;
    }

    /**
     * The given priority overwrites the default of 5.
     */
    public NThreadFactory(String prefix, int priority) {
        this.counter = new AtomicInteger(1);
        this.priority = 5;
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Example: prefix "P" gives "P #1", then "P #2". The atomic counter gives concurrent calls
        // distinct numbers.
        return this.newThread(r, "" + this.counter.getAndIncrement());
    }

    public Thread newThread(Runnable r, String number) {
        Thread t = new Thread(r, this.prefix + " #" + number);
        // As daemon threads, they do not keep the process alive.
        t.setDaemon(true);
        t.setPriority(this.priority);
        return t;
    }
}
