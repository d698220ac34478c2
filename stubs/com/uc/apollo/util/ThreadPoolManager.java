// Stand-in for the media-player SDK (not served by any registry): runs a task on a worker thread and waits for its result
// up to a timeout (null when it fails; a TimeoutException when it takes longer).
package com.uc.apollo.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "apollo-pool");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public <T> T submitTask(Callable<T> task, long timeout, TimeUnit unit) throws TimeoutException {
        Future<T> f = mExecutor.submit(task);
        try {
            return f.get(timeout, unit);
        } catch (TimeoutException e) {
            f.cancel(true);
            throw e;
        } catch (Exception e) {
            f.cancel(true);
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            return null;
        }
    }
}
