/*
 * Runs download work in three ways: Handler posts go to the main thread, getLooper lazily starts
 * one background HandlerThread, and execute lazily builds a thread pool. The static instance
 * exists from class load, but the constructor is public, and each instance gets its own looper and
 * pool.
 */
package app.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务执行器
 */
public class TaskExecutor2 {

    private final Handler handler;
    private volatile Looper looper;
    private volatile ExecutorService executor;

    public static TaskExecutor2 getInstance(){
        return instance;

    }
    private static final TaskExecutor2 instance = new TaskExecutor2();

    public TaskExecutor2(){
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking on the volatile field starts the thread at most once;
     * HandlerThread.getLooper waits until its Looper is ready.
     */
    public Looper getLooper() {
        if (looper == null) {
            synchronized (this) {
                if (looper == null) {
                    HandlerThread thread = new HandlerThread("UCDlTask");
                    thread.start();
                    looper = thread.getLooper();
                }
            }
        }
        return looper;
    }

    public void postAtTime(Runnable run, long uptimeMillis) {
        handler.postAtTime(run, uptimeMillis);
    }

    public void postDelayed(Runnable run, long delayMillis) {
        handler.postDelayed(run, delayMillis);
    }

    public void removeCallbacks(Runnable run) {
        handler.removeCallbacks(run);
    }

    public void execute(Runnable run) {
        ExecutorService es;
        synchronized (this) {
            if (executor == null) {
                // With a SynchronousQueue and no thread limit, a task that finds no idle thread
                // gets a new one; threads above the 3 core threads exit after 30 idle seconds.
                executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DownloadThreadFactory());
            }
            es = executor;
        }
        es.execute(run);
    }

    /**
     * Later execute calls use this executor; passing null makes the next call rebuild the default
     * pool.
     */
    public synchronized void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    private static class DownloadThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;

        DownloadThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names threads DownloadWorker#1, #2 and so on; a stack size of 0 lets the VM choose.
            return new Thread(group, r, "DownloadWorker#" + threadNumber.getAndIncrement(), 0);
        }
    }
}
