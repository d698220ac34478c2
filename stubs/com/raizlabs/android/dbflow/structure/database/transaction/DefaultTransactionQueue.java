// Stand-in for DBFlow's DefaultTransactionQueue (DBFlow is JitPack-hosted, not served by the registry): one
// background thread that runs the queued transactions in order.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class DefaultTransactionQueue extends Thread {
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private volatile boolean isQuitting;

    public DefaultTransactionQueue(String name) {
        super(name);
        setDaemon(true);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (!isQuitting) {
            Runnable transaction;
            try {
                transaction = queue.take();
            } catch (InterruptedException e) {
                continue;
            }
            try {
                transaction.run();
            } catch (Throwable t) {
                Log.e("DBFlow", "transaction failed", t);
            }
        }
    }

    public void add(Runnable transaction) {
        queue.add(transaction);
    }

    public synchronized void startIfNotAlive() {
        if (!isAlive() && !isQuitting) {
            start();
        }
    }

    public void quit() {
        isQuitting = true;
        interrupt();
    }
}
