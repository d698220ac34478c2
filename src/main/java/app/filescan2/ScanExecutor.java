/*
 * Creates one four-thread ExecutorService for scan work in the constructor; getExecutor returns
 * that same instance on every call.
 */
package app.filescan2;

import app.thread4.NamedThreadPoolExecutor;

import com.alrivik.util.BasicRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ScanExecutor  {

    private final ExecutorService executor;

    public ScanExecutor() {
        // The flag picks either a NamedThreadPoolExecutor named file-scan or a fixed pool built by
        // ScanThreadFactory; both queue extra tasks in an unbounded LinkedBlockingQueue.
        if (BasicRequest.DEFAULT_VALUE) {
            executor = new NamedThreadPoolExecutor("file-scan", 4, 4,
                    30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>()
            );
        } else {
            executor = Executors.newFixedThreadPool(4, new ScanThreadFactory());
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
