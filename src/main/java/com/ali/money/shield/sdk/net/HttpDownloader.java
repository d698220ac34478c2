/*
 * Queues file downloads and runs them one after another on a shared thread pool, saving each under
 * the app's files directory. download drops empty or already-waiting URLs and caps the wait queue
 * at 100. SerialExecutor keeps the order, and each finished task starts the next. A lazily created
 * singleton fixes the target directory from the first Context it receives.
 */
package com.ali.money.shield.sdk.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import callback4.Callback2;

/**
 * 提供HTTP下载
 */
@SuppressWarnings("unchecked")
public class HttpDownloader {

    private SerialExecutor taskQueue;
    private Context context;
    private String downloadDir;
    /**
     * Absolute path of the app's files directory, set on the first getInstance call and switched
     * to its sdcard1 form if the constructor falls back.
     */
    public static String filesDir = null;
    private static volatile HttpDownloader instance = null;

    /**
     * Runs one task and then, in finally, asks its owner to start the next one, so a task that
     * throws does not stall the queue.
     */
    private class RunnableWrapper implements Runnable {
        public HttpTaskWrapper task;
        public SerialExecutor owner;

        public RunnableWrapper(HttpTaskWrapper task, SerialExecutor serialExecutor) {
            this.task = task;
            this.owner = serialExecutor;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } finally {
                this.owner.scheduleNext();
            }
        }
    }

    /**
     * Holds a FIFO of waiting tasks and the one last handed to the executor; current is null only
     * when nothing is running, which is how enqueue knows it must start work.
     */
    private class SerialExecutor {
        private final Queue<RunnableWrapper> queue = new LinkedList<>();
        private Runnable current = null;
        private Executor executor = null;

        public SerialExecutor(Executor executor2) {
            this.executor = executor2;
        }

        /**
         * Starts scheduling only when idle; otherwise the running task's wrapper polls this entry
         * when it finishes.
         */
        public synchronized void enqueue(HttpTaskWrapper httpTaskWrapper) {
            synchronized (this.queue) {
                this.queue.offer(new RunnableWrapper(httpTaskWrapper, this));
                if (this.current == null) {
                    scheduleNext();
                }
            }
        }

        protected int size2() {
            int size;
            synchronized (this.queue) {
                size = this.queue.size();
            }
            return size;
        }

        /**
         * Matches exact URLs among waiting tasks only; the task now downloading was already polled
         * out, so its URL is not found here and size2 does not count it.
         */
        protected boolean containsUrl(String taskUrl) {
            synchronized (this.queue) {
                for (int i = 0; i < this.queue.size(); i++) {
                    RunnableWrapper runnableWrapper = (RunnableWrapper) ((LinkedList) this.queue).get(i);
                    if (!(runnableWrapper == null || runnableWrapper.task == null || runnableWrapper.task.getUrl() == null || !runnableWrapper.task.getUrl().equals(taskUrl))) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Makes the queue head current before executing it; on an empty queue current becomes
         * null, marking the executor idle for the next enqueue.
         */
        protected synchronized void scheduleNext() {
            RunnableWrapper runnableWrapper;
            synchronized (this.queue) {
                runnableWrapper = (RunnableWrapper) this.queue.poll();
                this.current = runnableWrapper;
            }
            if (runnableWrapper != null) {
                this.executor.execute(runnableWrapper);
            }
        }
    }

    static {
        File file  = Environment.getExternalStorageDirectory();
        file.getAbsolutePath();
    }

    /**
     * 构造函数
     */
    private HttpDownloader(Context context2, String dirPath) {
        try {
            this.context = context2;
            this.downloadDir = dirPath;
            // Tasks go to the shared pool, but their order comes from SerialExecutor, not from the
            // pool.
            this.taskQueue = new SerialExecutor(new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    HttpDownloader.SharedThreadPool.getInstance().submit(runnable);
                }
            });
            if (dirPath != null && dirPath.length() > 0) {
                File file = new File(dirPath);
                // 目录创建失败时改用sdcard1
                if (!file.exists() && !file.mkdirs() && dirPath.indexOf("sdcard0") != -1) {
                    dirPath = dirPath.replace("sdcard0", "sdcard1");
                    new File(dirPath).mkdirs();
                    filesDir = filesDir.replace("sdcard0", "sdcard1");
                    this.downloadDir = dirPath;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Double-checked creation on the volatile field; the Context and files directory come only
     * from the first call, and later arguments are ignored.
     */
    public static HttpDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpDownloader.class) {
                if (instance == null) {
                    filesDir = context.getFilesDir().getAbsolutePath();
                    instance = new HttpDownloader(context, filesDir);
                }
            }
        }
        return instance;
    }

    public static class SharedThreadPool extends ThreadPoolExecutor {
        private static SharedThreadPool instance;

        private SharedThreadPool(int coreThreads, int maxThreads, long keepAliveValue, TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue, RejectedExecutionHandler rejectedExecutionHandler) {
            super(coreThreads, maxThreads, keepAliveValue, timeUnit, blockingQueue, rejectedExecutionHandler);
        }

        public static SharedThreadPool getInstance() {
            if (instance == null) {
                // With 5 core threads, at most 10 threads, a work queue of 3 and caller-runs
                // rejection, a task submitted while 10 threads are busy and 3 tasks wait runs on
                // the submitting thread.
                instance = new SharedThreadPool(5, 10, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<>(3), new CallerRunsPolicy());
            }
            return instance;
        }
    }

    /**
     * Empty or already-waiting URLs are dropped with no callback; once 100 tasks wait, the
     * queue-full key goes to onMessage and nothing is queued.
     */
    public void download(String fileName, String url, String md5, Callback2 callback2) {
        if (!TextUtils.isEmpty(url) && !this.taskQueue.containsUrl(url)) {
            if (this.taskQueue.size2() >= 100) {
                callback2.onMessage("plugin_down_load_task_queue_full");
                return;
            }
            this.taskQueue.enqueue(new HttpTaskWrapper(fileName, url, md5, this.downloadDir, callback2));
        }
    }
}
