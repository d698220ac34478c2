// Stand-in for the maker's thread SDK (not served by any registry): runs posted work on real threads.
// Type codes: 0 background, 1 work, 2 main (UI, through the main Looper), 3 normal, 4 shared preferences;
// each non-main type is a HandlerThread. execute-style calls go to a shared thread pool; delays are honoured.
package com.ucweb.common.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    public static final int THREAD_BACKGROUND = 0;
    public static final int THREAD_WORK = 1;
    public static final int THREAD_UI = 2;
    public static final int THREAD_NORMAL = 3;
    public static final int THREAD_SHARED_PREFS = 4;

    public static volatile boolean isStartUpFinished = false;
    public static volatile boolean isStartUpFinish = false;

    private static volatile Handler sMainHandler;
    private static final HandlerThread[] sThreads = new HandlerThread[5];
    private static final Handler[] sHandlers = new Handler[5];
    private static final String[] NAMES = {"BackgroundHandler", "WorkHandler", "MainHandler", "NormalHandler", "SharedPrefsHandler"};
    private static final int[] PRIORITIES = {Process.THREAD_PRIORITY_BACKGROUND, Process.THREAD_PRIORITY_DEFAULT + 5, 0,
            Process.THREAD_PRIORITY_DEFAULT, Process.THREAD_PRIORITY_DEFAULT};

    private static volatile ThreadPoolExecutor sPool;
    private static volatile ExecutorService sSerial;
    private static volatile ScheduledExecutorService sTimer;
    /** Delayed pool tasks, keyed by the caller's runnable so that removeRunnable can cancel them. */
    private static final Map<Runnable, ScheduledFuture<?>> sDelayed = new ConcurrentHashMap<>();
    private static final Map<Integer, ExecutorService> sSizedPools = new ConcurrentHashMap<>();

    private static boolean sUseOneScheduler;
    private static boolean sUsePoolForBackground;
    private static boolean sUsePoolForWork;
    private static boolean sUsePoolForNormal;

    /** Told when a pool task is queued, starts and completes. */
    public interface TaskListener {
        void onTaskEnqueued(Runnable runnable, int priority);

        void onTaskStarted(Runnable runnable, long delayMs, int priority);

        void onTaskCompleted(Runnable runnable, int priority);
    }

    private static volatile TaskListener sTaskListener;

    public static void setTaskListener(TaskListener listener) {
        sTaskListener = listener;
    }

    /** A runnable carrying an argument and a result between a task and its callback. */
    public static abstract class RunnableEx<T> implements Runnable {
        private T mArg;
        private Object mResult;

        public RunnableEx() {
        }

        public void setArg(T arg) {
            mArg = arg;
        }

        public T getArg() {
            return mArg;
        }

        public void setResult(Object result) {
            mResult = result;
        }

        public Object getResult() {
            return mResult;
        }
    }

    /** A start-up task with a name. */
    public static abstract class StartUpRunnable implements Runnable {
        public StartUpRunnable() {
        }

        public String getName() {
            return getClass().getName();
        }
    }

    /** Wraps a task posted with a before-task and/or a callback; getRunnable gives the caller's task. */
    public static class RealRunnable implements Runnable {
        private final Runnable mBefore;
        private final Runnable mRunnable;
        private final Runnable mCallback;
        private final Handler mCallbackHandler;

        public RealRunnable(Runnable before, Runnable runnable, Runnable callback, Handler callbackHandler) {
            mBefore = before;
            mRunnable = runnable;
            mCallback = callback;
            mCallbackHandler = callbackHandler;
        }

        public Runnable getRunnable() {
            return mRunnable;
        }

        @Override
        public void run() {
            if (mBefore != null) {
                mBefore.run();
            }
            mRunnable.run();
            if (mCallback != null) {
                if (mCallbackHandler != null) {
                    mCallbackHandler.post(mCallback);
                } else {
                    mCallback.run();
                }
            }
        }
    }

    // ---- threads, handlers and pools ----

    private static Handler mainHandler() {
        if (sMainHandler == null) {
            synchronized (ThreadManager.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    private static Handler handlerFor(int type) {
        if (type == THREAD_UI || type < 0 || type >= sHandlers.length) {
            return mainHandler();
        }
        synchronized (sHandlers) {
            if (sHandlers[type] == null) {
                HandlerThread thread = new HandlerThread(NAMES[type], PRIORITIES[type]);
                thread.start();
                sThreads[type] = thread;
                sHandlers[type] = new Handler(thread.getLooper());
            }
            return sHandlers[type];
        }
    }

    private static ThreadFactory factory(final String prefix, final int priority) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(() -> {
                Process.setThreadPriority(priority);
                r.run();
            }, prefix + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    private static ThreadPoolExecutor pool() {
        if (sPool == null) {
            synchronized (ThreadManager.class) {
                if (sPool == null) {
                    int n = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);
                    ThreadPoolExecutor p = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), factory("ThreadManager-pool", Process.THREAD_PRIORITY_BACKGROUND));
                    p.allowCoreThreadTimeOut(true);
                    sPool = p;
                }
            }
        }
        return sPool;
    }

    private static ExecutorService serial() {
        if (sSerial == null) {
            synchronized (ThreadManager.class) {
                if (sSerial == null) {
                    sSerial = Executors.newSingleThreadExecutor(factory("ThreadManager-serial", Process.THREAD_PRIORITY_BACKGROUND));
                }
            }
        }
        return sSerial;
    }

    private static ScheduledExecutorService timer() {
        if (sTimer == null) {
            synchronized (ThreadManager.class) {
                if (sTimer == null) {
                    sTimer = Executors.newSingleThreadScheduledExecutor(factory("ThreadManager-timer", Process.THREAD_PRIORITY_DEFAULT));
                }
            }
        }
        return sTimer;
    }

    private static ExecutorService newFixedPool(int size) {
        return Executors.newFixedThreadPool(Math.max(1, size), factory("ThreadManager-fixed", Process.THREAD_PRIORITY_BACKGROUND));
    }

    /** The looper of the calling thread if it has one, else the main looper. */
    private static Handler callerHandler() {
        Looper looper = Looper.myLooper();
        return looper == null || looper == Looper.getMainLooper() ? mainHandler() : new Handler(looper);
    }

    private static void executeDelayedOnPool(final Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        if (delayMillis <= 0) {
            pool().execute(runnable);
            return;
        }
        ScheduledFuture<?> future = timer().schedule(() -> {
            sDelayed.remove(runnable);
            pool().execute(runnable);
        }, delayMillis, TimeUnit.MILLISECONDS);
        sDelayed.put(runnable, future);
    }

    // ---- posting to a thread by type ----

    public static void post(int type, Runnable runnable) {
        postDelayed(type, runnable, 0L);
    }

    /** Without a type the runnable goes to the main thread. */
    public static void post(Runnable runnable) {
        postDelayed(THREAD_UI, runnable, 0L);
    }

    public static void post(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    /** Runs runnable on the thread of type, then callback on the caller's looper (or the main looper). */
    public static void post(int type, Runnable runnable, Runnable callback) {
        post(type, null, runnable, callback, false, 0L);
    }

    /**
     * Runs before (if any) and then task on the thread of type after delayMillis; the callback (if any)
     * then runs on the caller's looper, or right after the task on the same thread when skipCallerLooper.
     */
    public static void post(int type, Runnable before, Runnable task, Runnable callback, boolean skipCallerLooper, long delayMillis) {
        if (task == null) {
            return;
        }
        Runnable run = (before == null && callback == null) ? task
                : new RealRunnable(before, task, callback, skipCallerLooper ? null : callerHandler());
        handlerFor(type).postDelayed(run, Math.max(0L, delayMillis));
    }

    public static void postDelayed(int type, Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        handlerFor(type).postDelayed(runnable, Math.max(0L, delayMillis));
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        postDelayed(THREAD_UI, runnable, delayMillis);
    }

    public static void postWithCallback(int type, Runnable runnable, Runnable callback) {
        post(type, null, runnable, callback, false, 0L);
    }

    public static void postWithCallback(int type, Runnable before, Runnable task, Runnable callback, boolean skipCallerLooper, long delayMillis) {
        post(type, before, task, callback, skipCallerLooper, delayMillis);
    }

    public static void t(int type, Runnable before, Runnable task, Runnable callback, boolean skipCallerLooper, long delayMillis) {
        post(type, before, task, callback, skipCallerLooper, delayMillis);
    }

    public static void s(int type, Runnable before, Runnable task) {
        post(type, before, task, null, false, 0L);
    }

    public static void r(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void x(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    public static void runOnThread(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void postToThread(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void postToThread(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    /** Without a type the task goes to the main thread. */
    public static void postTask(Runnable runnable) {
        post(THREAD_UI, runnable);
    }

    public static void postTask(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void postUiThread(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void executeOnQueue(int type, Runnable runnable) {
        post(type, runnable);
    }

    public static void postStartUpTask(int type, StartUpRunnable runnable) {
        post(type, runnable);
    }

    public static void runDelayed(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    public static void postOnThreadDelayed(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    public static void postDelayedOnThread(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    public static void postToThreadDelayed(int type, Runnable runnable, long delayMillis) {
        postDelayed(type, runnable, delayMillis);
    }

    // ---- main thread ----

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void postToMain(Runnable runnable) {
        post(THREAD_UI, runnable);
    }

    public static void postMain(Runnable runnable) {
        post(THREAD_UI, runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        post(THREAD_UI, runnable);
    }

    public static void postRunnable(Runnable runnable) {
        post(THREAD_UI, runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        postDelayed(THREAD_UI, runnable, delayMillis);
    }

    public static void E(Runnable runnable) {
        post(THREAD_UI, runnable);
    }

    public static void C(Runnable runnable) {
        post(THREAD_UI, runnable);
    }

    /** Runs the runnable once the main thread's message queue is idle. */
    public static void runOnIdle(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mainHandler().post(() -> Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                runnable.run();
                return false;
            }
        }));
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isUiThread() {
        return isMainThread();
    }

    public static boolean p() {
        return isMainThread();
    }

    // ---- removal ----

    public static void removeRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mainHandler().removeCallbacks(runnable);
        synchronized (sHandlers) {
            for (Handler h : sHandlers) {
                if (h != null) {
                    h.removeCallbacks(runnable);
                }
            }
        }
        ScheduledFuture<?> future = sDelayed.remove(runnable);
        if (future != null) {
            future.cancel(false);
        }
        if (sPool != null) {
            sPool.remove(runnable);
        }
    }

    public static void D(Runnable runnable) {
        removeRunnable(runnable);
    }

    public static void runRemoveTaskByIdInWorkerThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        handlerFor(THREAD_WORK).post(() -> removeRunnable(runnable));
    }

    // ---- the pool ----

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            pool().execute(tracked(runnable, 0L, 0));
        }
    }

    /** The runnable wrapped so that the task listener (if any) hears when it is queued, starts and ends. */
    private static Runnable tracked(final Runnable runnable, final long delayMs, final int priority) {
        final TaskListener l = sTaskListener;
        if (l == null) {
            return runnable;
        }
        l.onTaskEnqueued(runnable, priority);
        return new RealRunnable(() -> l.onTaskStarted(runnable, delayMs, priority), runnable,
                () -> l.onTaskCompleted(runnable, priority), null);
    }

    /** With a thread type the runnable goes to that thread, as post does. */
    public static void execute(int type, Runnable runnable) {
        post(type, runnable);
    }

    /** Runs runnable on the pool, then callback on the caller's looper (or the main looper). */
    public static void execute(Runnable runnable, Runnable callback, int priority) {
        executeWithCallback(runnable, callback, priority);
    }

    /** Runs runnable on the pool, then callback on the thread of type. */
    public static void execute(final int type, final Runnable runnable, final Runnable callback) {
        if (runnable == null) {
            return;
        }
        pool().execute(() -> {
            runnable.run();
            if (callback != null) {
                post(type, callback);
            }
        });
    }

    public static void executeWithCallback(Runnable runnable, Runnable callback) {
        executeWithCallback(runnable, callback, 0);
    }

    public static void executeWithCallback(final Runnable runnable, final Runnable callback, final int priority) {
        if (runnable == null) {
            return;
        }
        final Handler back = callback == null ? null : callerHandler();
        pool().execute(() -> {
            Thread current = Thread.currentThread();
            int old = current.getPriority();
            if (priority != 0) {
                current.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Thread.NORM_PRIORITY + priority)));
            }
            try {
                runnable.run();
            } finally {
                current.setPriority(old);
            }
            if (back != null) {
                back.post(callback);
            }
        });
    }

    public static void h(Runnable runnable, Runnable callback, int priority) {
        executeWithCallback(runnable, callback, priority);
    }

    public static void runWithPriority(Runnable runnable, Runnable callback, int priority) {
        executeWithCallback(runnable, callback, priority);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        executeDelayedOnPool(runnable, delayMillis);
    }

    public static void i(Runnable runnable, long delayMillis) {
        executeDelayedOnPool(runnable, delayMillis);
    }

    public static void submitDelayed(Runnable runnable, long delayMillis) {
        executeDelayedOnPool(runnable, delayMillis);
    }

    public static Future<?> submit(Runnable runnable) {
        return pool().submit(runnable);
    }

    public static void g(Runnable runnable) {
        execute(runnable);
    }

    public static void A(Runnable runnable) {
        execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void executeInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void executeOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void postBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        execute(runnable);
    }

    public static void postOnPool(Runnable runnable) {
        execute(runnable);
    }

    public static void executeRunnable(Runnable runnable) {
        execute(runnable);
    }

    public static void enqueue(Runnable runnable) {
        execute(runnable);
    }

    public static void schedule(Runnable runnable) {
        execute(runnable);
    }

    /** Runs on the pool at the lowest thread priority. */
    public static void executeLowPriority(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        pool().execute(() -> {
            Thread current = Thread.currentThread();
            int old = current.getPriority();
            current.setPriority(Thread.MIN_PRIORITY);
            try {
                runnable.run();
            } finally {
                current.setPriority(old);
            }
        });
    }

    public static void executeIdle(Runnable runnable) {
        executeLowPriority(runnable);
    }

    /** Runs tasks one after another on a single background thread. */
    public static void executeSerially(Runnable runnable) {
        if (runnable != null) {
            serial().execute(runnable);
        }
    }

    // ---- executors ----

    public static ExecutorService getExecutor() {
        return pool();
    }

    /** A shared pool of the given size (one per size). */
    public static ExecutorService getExecutor(int size) {
        return sSizedPools.computeIfAbsent(Math.max(1, size), ThreadManager::newFixedPool);
    }

    public static ExecutorService getExecutorService() {
        return pool();
    }

    public static ExecutorService getBackgroundExecutor() {
        return pool();
    }

    public static ExecutorService getWorkerExecutor() {
        return pool();
    }

    public static ExecutorService getWorkExecutor() {
        return pool();
    }

    public static ExecutorService getDefaultExecutor() {
        return pool();
    }

    public static ExecutorService getSharedExecutor() {
        return pool();
    }

    public static ExecutorService getWorkerPool() {
        return pool();
    }

    public static ExecutorService getThreadPool() {
        return pool();
    }

    public static ExecutorService logicExecutor() {
        return serial();
    }

    public static ExecutorService m() {
        return pool();
    }

    public static ExecutorService k(int size) {
        return getExecutor(size);
    }

    public static ExecutorService createExecutor(int size) {
        return newFixedPool(size);
    }

    public static ExecutorService createThreadPool(int size) {
        return newFixedPool(size);
    }

    public static ExecutorService getFixSizeThreadPool(int size) {
        return newFixedPool(size);
    }

    // ---- loopers and handlers ----

    public static Looper getBackgroundLooper() {
        return handlerFor(THREAD_BACKGROUND).getLooper();
    }

    public static Looper getWorkLooper() {
        return handlerFor(THREAD_WORK).getLooper();
    }

    public static Looper getWorkerLooper() {
        return getWorkLooper();
    }

    public static Handler getHandler() {
        return handlerFor(THREAD_NORMAL);
    }

    public static Handler getWorkHandler() {
        return handlerFor(THREAD_WORK);
    }

    public static Handler getWorkerHandler() {
        return handlerFor(THREAD_WORK);
    }

    public static Handler getBackgroundHandler() {
        return handlerFor(THREAD_BACKGROUND);
    }

    public static Handler n() {
        return handlerFor(THREAD_WORK);
    }

    // ---- switches ----
    // The stand-in always uses its own threads and pool; the switches are recorded only.

    public static void setUseOneScheduler(boolean use) {
        sUseOneScheduler = use;
    }

    public static void setUseThreadPoolForBackground(boolean use) {
        sUsePoolForBackground = use;
    }

    public static void setUseThreadPoolForWork(boolean use) {
        sUsePoolForWork = use;
    }

    public static void setUseThreadPoolForNormal(boolean use) {
        sUsePoolForNormal = use;
    }
}
