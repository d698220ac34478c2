/*
 * Runs keyed Runnables one at a time on a Handler. post stores each task under its key and pushes
 * the key onto the order chain, and drain posts the next task only while busy is false. Each
 * stored task is wrapped so that, after running, it clears busy and drains again, which moves the
 * queue forward one task per run. Posting a key that is still waiting replaces its task instead of
 * adding a second map entry. The map and the chain are read and changed under lock.
 */
package com.bririlin.publish.business.base.thumbnail;

import android.os.Handler;

import java.util.HashMap;

import zf.LinkedNode;

public class RunnableQueue {
    protected Handler handler;
    /**
     * Holds an entry only while its key waits. drain removes the entry when it pops the key.
     */
    private HashMap<String, Entry> entriesByKey = null;
    private ChainList order = null;
    /**
     * True from the moment a task is posted until its wrapper finishes; while it is true, drain
     * posts nothing.
     */
    private boolean busy = false;

    private Object lock = new Object();

    public RunnableQueue(Handler handler1) {
        this.handler = handler1;
        this.entriesByKey = new HashMap();
        this.order = new ChainList();
    }

    /**
     * Pops keys until one has an entry with a non-null task, then posts that wrapped task and sets
     * busy. A popped key with no entry or a null task is dropped for good.
     */
    private synchronized void drain() {
        Entry entry;
        if (this.handler != null && this.order != null && this.entriesByKey != null) {
            while (!this.busy) {
                synchronized (this.lock) {
                    LinkedNode node = this.order.pop();
                    if (node == null) {
                        return;
                    }
                    Object value = node.value;
                    if (value == null) {
                        continue;
                    }
                    entry = this.entriesByKey.remove(value.toString());
                }
                // A popped key whose entry is no longer in the map is skipped.
                if (entry == null) {
                    continue;
                }
                Runnable task = entry.task;
                if (task != null) {
                    this.handler.post(task);
                    this.busy = true;
                    return;
                }
            }
        }
    }

    /** Sets the queue's busy flag (used by QueueHandler$1 after its task ends). */
    static void setBusy(RunnableQueue queue, boolean busy) {
        queue.busy = busy;
    }

    /** Posts the next queued task when the queue is idle (same as the wrappers' drain call). */
    static void pump(RunnableQueue queue) {
        queue.drain();
    }

    public static class Entry {
        LinkedNode node;
        Runnable task;
    }

    /**
     * A null command stores a null task, so when that key is popped it is dropped without anything
     * running.
     */
    public void post(String key, Runnable command) {
        synchronized (this.lock) {
            if (this.entriesByKey.containsKey(key)) {
                Entry e = this.entriesByKey.get(key);
                e.task = command != null ? new Runnable() {
                    @Override
                    public void run() {
                        command.run();
                        busy = false;
                        drain();
                    }
                } : null;
                this.order.pushNode(e.node);
            } else {
                Entry e2 = new Entry();
                e2.task = command != null ? new Runnable() {
                    @Override
                    public void run() {
                        command.run();
                        busy = false;
                        drain();
                    }
                } : null;
                e2.node = this.order.push(key);
                this.entriesByKey.put(key, e2);
            }
        }
        // Called after the lock is released; it returns at once if a task is already in flight.
        drain();
    }
}
