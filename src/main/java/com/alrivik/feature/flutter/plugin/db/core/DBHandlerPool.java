/*
 * Runs database tasks on one of three lazily created background HandlerThreads, or on the main
 * thread, chosen by an integer code. post() picks the handler and queues a DBThreadManager$2 on
 * it. Because that wrapper is given no task of its own, it at once runs a DBThreadManager$1 on the
 * same handler thread, which drops the task's entry from the shared tasks map and then runs the
 * task. The map and the handler fields are guarded by this instance's lock, which post(), the init
 * methods and DBThreadManager$1 all take.
 */
package com.alrivik.feature.flutter.plugin.db.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.context2.DelayedTaskHandler;

import java.util.HashMap;

public class DBHandlerPool {
    DelayedTaskHandler mainHandler;
    HandlerThread readHandlerThread;
    DelayedTaskHandler readHandler;
    HandlerThread writeHandlerThread;
    DelayedTaskHandler writeHandler;
    HandlerThread backHandlerThread;
    DelayedTaskHandler backHandler;

    /**
     * Pending tasks, keyed by the caller's Runnable. An entry lives from post() until its
     * DBThreadManager$1 starts, and posting the same Runnable again replaces its record.
     */
    HashMap<Object, TaskRecord> tasks = new HashMap<>();

    private synchronized void initWriteHandler() {
        if (writeHandlerThread == null) {
            writeHandlerThread = new HandlerThread("DBPluginWriteHandler", 5);
            // start() must come before getLooper(), which waits for the started thread's looper to
            // exist before the handler is built on it.
            writeHandlerThread.start();
            writeHandler = new DelayedTaskHandler("DBPluginWriteHandler", writeHandlerThread.getLooper());
        }
    }

    private synchronized void initReadHandler() {
        if (readHandlerThread == null) {
            readHandlerThread = new HandlerThread("DBPluginReadHandler", 5);
            readHandlerThread.start();
            readHandler = new DelayedTaskHandler("DBPluginReadHandler", readHandlerThread.getLooper());
        }
    }

    private synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new DelayedTaskHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
        }
    }

    private synchronized void initBackHandler() {
        if (backHandlerThread == null) {
            backHandlerThread = new HandlerThread("DBPluginBackHandler", 5);
            backHandlerThread.start();
            backHandler = new DelayedTaskHandler("DBPluginBackHandler", backHandlerThread.getLooper());
        }
    }

    public synchronized void post(int thread, Runnable task) {

        if (task == null) {
            return;
        }

        // The main handler is created on every post, whatever the code, because both the default
        // route and the looper fallback below need it.
        if (null == mainHandler) {
            initMainHandler();
        }

        // 1: back, 2: read, 3: write, anything else: main
        Handler pool;
        switch (thread) {
            case 2:
                if (null == readHandlerThread) {
                    initReadHandler();
                }
                pool = readHandler;
                break;
            case 3:
                if (null == writeHandlerThread) {
                    initWriteHandler();
                }
                pool = writeHandler;
                break;
            case 1:
                if (backHandlerThread == null) {
                    initBackHandler();
                }
                pool = backHandler;
                break;
            default:
                pool = mainHandler;
                break;
        }

        if (pool == null) {
            return;
        }

        // A calling thread without a looper falls back to the main looper. On this path the looper
        // is only carried along: both wrappers get a null task or callback, so nothing is ever
        // posted to it.
        Looper myLooper = Looper.myLooper();
        if (null == myLooper) {
            myLooper = mainHandler.getLooper();
        }

        Runnable readCallback = new DBThreadManager$1(this, task, null, false, myLooper);

        Runnable postTask = new DBThreadManager$2(this, null, false, myLooper, pool, readCallback);

        // The map key is the caller's original task, while the record holds the wrapper that is
        // actually queued.
        TaskRecord queueTask = new TaskRecord(postTask, thread);
        tasks.put(task, queueTask);
        // A zero delay still queues the wrapper behind any work already waiting on that handler's
        // looper.
        pool.postDelayed(postTask, 0);
    }

    private static class TaskRecord {

        private Runnable task;

        public TaskRecord(Runnable task, Integer mode) {
            this.task = task;
        }
    }
}
