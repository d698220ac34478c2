/*
 * Maps each ExecutorType to one of three executors owned by this instance. UI tasks are posted to
 * the main looper. WORKER tasks are posted to a single HandlerThread, which is created on the
 * first WORKER request. Every other type goes to a bounded thread pool.
 */
package executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.process.interaction.utils.executor.ExecutorType;

import log.Logger2;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProcessExecutors implements ExecutorProvider {

    private final static int minThreads;
    private final static int maxThreads;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so that under the double-checked locking in getExecutor, other threads see a fully
     * built Handler. It stays null until the first WORKER request.
     */
    private volatile Handler workerHandler = null;

    private Executor uiExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    private Executor workerExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            try {
                workerHandler.post(command);
            } catch (Exception e) {
                // If posting throws, the failure is logged and swallowed, and the command does not
                // run.
                Logger2.logError("ExecutorImpl", "worker execute exception:", e);
            }
        }
    };

    static {
        int processors = Runtime.getRuntime().availableProcessors();

        // The core size is the processor count minus one, kept within 2 to 4. With 8 processors
        // that gives min(7,4)=4, then max(2,4)=4, and maxThreads is 17. With 2 processors the core
        // size is max(2,1)=2.
        minThreads = Math.max(2, Math.min(processors - 1, 4));
        maxThreads = 2 * processors + 1;
    }

    /**
     * Threads beyond the core size start only once the 128-slot queue is full, and they stop after
     * 30 idle seconds. When both the queue and maxThreads are full, the default policy rejects the
     * task with RejectedExecutionException. All pool threads share one name.
     */
    private Executor normalExecutor = new ThreadPoolExecutor(minThreads,
            maxThreads, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "process-interaction-normal");
        }
    });

    @Override
    public Executor getExecutor(ExecutorType executorType) {
        if (executorType == ExecutorType.UI) {
            return uiExecutor;
        } else if (executorType == ExecutorType.WORKER) {
            // 首次使用时才创建 worker 线程
            if (workerHandler == null) {
                synchronized (this) {
                    if (workerHandler == null) {
                        HandlerThread thread = new HandlerThread("process-interaction-worker");
                        // The thread must be started before getLooper, which waits until the
                        // thread's looper is ready.
                        thread.start();
                        workerHandler = new Handler(thread.getLooper());
                    }
                }
            }
            // Because the handler is created first, the worker executor is only handed out once
            // workerHandler is set.
            return workerExecutor;
        } else {
            return normalExecutor;
        }
    }
}
