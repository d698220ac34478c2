/*
 * Shares one FileDatabase among all callers through a reference count. acquire opens the database
 * on first use and increments the count. release decrements it and, when it reaches zero, passes a
 * delayed close to ThreadManager. Each acquire must be paired with one release, as every task and
 * query in this package does.
 */
package app.filedb;

import app.download3.ApplicationContextHolder;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    /**
     * Number of callers holding the database between acquire and release.
     */
    private final AtomicInteger refCount = new AtomicInteger();
    private FileDatabase dao;
    /**
     * Built once, so the delayed close queued by each release is the same Runnable object.
     */
    private final Runnable closeRunnable = () -> closeIfUnused(this);

    DatabaseManager(ConstructorMarker marker) {
    }

    public static void closeIfUnused(DatabaseManager manager) {
        synchronized (manager) {
            // Runs under the same lock as acquire and release. An acquire that lands before the
            // delayed close has raised the count above zero, so the open database is kept and
            // reused.
            if (manager.refCount.get() == 0 && manager.dao != null) {
                manager.dao.close();
                manager.dao = null;
            }
        }
    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.getInstance();
    }

    // the database is closed 20 seconds after the last user has released it
    public synchronized void release() {
        if (refCount.decrementAndGet() == 0) {
            ThreadManager.D(closeRunnable);
            ThreadManager.x(0, closeRunnable, 20000L);
        }
    }

    public synchronized FileStore acquire() {
        refCount.getAndIncrement();
        if (dao == null) {
            // Opened lazily, and again after a delayed close has nulled it.
            dao = new FileDatabase(ApplicationContextHolder.getContext());
        }
        return dao;
    }

    static class SingletonHolder {
        /**
         * Created on the first getInstance call through class initialization. The marker passed is
         * null, since the constructor ignores it.
         */
        private static final DatabaseManager INSTANCE = new DatabaseManager(null);

        static DatabaseManager getInstance() {
            return INSTANCE;
        }
    }
}
