package app.cleaner;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import com.ali.money.shield.sdk.cleaner.core.JunkScanner;
import com.ali.money.shield.sdk.cleaner.utils.TaskCancelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Coordinates the three scan tasks on one thread pool. start() creates the pool. scan() submits
 * ProcessScanTask, PackageScanTask and ScanTask in that order, skipping each once the scan is
 * cancelled, and blocks until they finish. stop() shuts the pool down. Without start(),
 * getExecutor returns null, every slot gets a null future and nothing runs. The flags choose scan
 * categories through hasFlag. callback is both the cancellation source and, cast by the tasks, the
 * event sink.
 */
public class ScanController implements TaskCancelListener {
    private final int flags;
    private final int maxThreads;
    Context context;
    /**
     * The tasks cast this to CleanScanResultHandler. A null value counts as cancelled.
     */
    Cancellable callback;
    JunkScanner.ScanResultCallback listener;
    private ThreadPoolExecutor executor;
    /**
     * Uptime of the last pool start; 0 means no start is recorded.
     */
    private long lastStartTime;

    public ScanController(Context context, Cancellable callback, int flags, int maxThreads) {
        this.context = context;
        this.callback = callback;
        this.flags = flags;
        this.maxThreads = maxThreads;
    }

    /**
     * Futures are copied while holding the map's lock, and the wait happens outside it. Children
     * lock the same map to remove themselves, so holding the lock while waiting would block them.
     */
    static void collectAndAwait(SparseArray<Future<Void>> stored) {
        if (null != stored) {
            List<Future<Void>> futures = new ArrayList<Future<Void>>();
            synchronized (stored) {
                for (int i = 0, size = stored.size(); i < size; ++i) {
                    futures.add(stored.valueAt(i));
                }
            }
            awaitAll(futures);
        }
    }

    static boolean hasFlag(ScanController target, int flag) {
        // For example, flags 6 contains 2 and 4 but not 1, so the process scan is skipped; flags 0
        // passes every check.
        return 0 == target.flags || 0 != (target.flags&flag);
    }

    synchronized private void startExecutor() {
        // Zeroing first makes shutdownExecutor skip its elapsed-time branch for the old pool.
        this.lastStartTime = 0;
        shutdownExecutor();
        this.lastStartTime = SystemClock.uptimeMillis();
        // The core size is 4, and the max is maxThreads but at least 4. With an unbounded
        // LinkedBlockingQueue, ThreadPoolExecutor does not grow past its core size. So at most
        // four threads run, and extra tasks, including child tasks, wait in the queue.
        this.executor = new ThreadPoolExecutor(4, Math.max(this.maxThreads, 4),
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread newThread = new Thread(r);
                        newThread.setPriority(Thread.NORM_PRIORITY);
                        return newThread;
                    }
                });
    }

    synchronized private ThreadPoolExecutor getExecutor() {
        return this.executor;
    }

    synchronized private void shutdownExecutor() {
        if (lastStartTime > 0) {
            long elapse = SystemClock.uptimeMillis() - lastStartTime;
            lastStartTime = 0;
        }
        if (this.executor != null) {
            // shutdown lets queued and running tasks finish but rejects new submissions. Clearing
            // the field makes getExecutor return null afterwards.
            this.executor.shutdown();
            this.executor = null;
        }
    }

    private static void awaitAll(List<Future<Void>> futures) {
        if (null == futures) return;
        for (Future<Void> future : futures) {
            if (null == future) continue;
            try {
                // get blocks until each task is done. Exceptions, including cancellation, are
                // ignored, and null futures from a missing pool are skipped.
                future.get();
            } catch (Exception err) {
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isCancelled2() {
        return callback == null || callback.isCancelled();
    }

    synchronized public void start() {
        startExecutor();
    }

    /**
     * Runs on the caller's thread and returns only after all submitted tasks finish.
     */
    public void scan() {
        long startTime = SystemClock.uptimeMillis();
        List<Future<Void>> joins = new ArrayList<Future<Void>>();
        if (!isCancelled2()) {
            // getExecutor is synchronized and is read again before each submit, so it returns null
            // once stop() has run.
            ExecutorService executorService = getExecutor();
            joins.add(executorService == null ? null : executorService.submit(new ProcessScanTask(this)));
        }
        if (!isCancelled2()) {
            ExecutorService executorService = getExecutor();
            // Each package-level task gets its own results map and this same pool for its child
            // tasks.
            joins.add(executorService == null ? null : executorService.submit(new PackageScanTask(this, new SparseArray<Future<Void>>(), executorService)));
        }
        if (!isCancelled2()) {
            ExecutorService executorService = getExecutor();
            joins.add(executorService == null ? null : executorService.submit(new ScanTask(this, new SparseArray<Future<Void>>(), executorService)));
        }
        awaitAll(joins);
        long endTime = SystemClock.uptimeMillis();
    }

    public void setListener(JunkScanner.ScanResultCallback listener) {
        this.listener = listener;
    }

    synchronized public void stop() {
        shutdownExecutor();
    }

    public interface Cancellable {
        public boolean isCancelled();
    }

    /**
     * The tasks send type 0 before their work, 2 for each result and 3 after it. arg is the
     * category bit 1, 2 or 4. The payload is null for types 0 and 3, an AppSizeInfo for categories
     * 1 and 2, and a Pair of AppSizeInfo and entries for category 4.
     */
    public static class ScanEvent {
        public final int type;
        public final int arg;
        public final Object payload;

        public ScanEvent(int type, int arg, Object payload) {
            this.type = type;
            this.arg = arg;
            this.payload = payload;
        }

    }

}
