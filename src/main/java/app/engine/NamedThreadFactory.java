/*
 * Creates non-daemon, normal-priority threads named prefix-N-thread-M, where N numbers factories
 * across the process and M numbers threads within one factory.
 */
package app.engine;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    /**
     * Static and shared by every factory, so each factory gets a distinct pool number.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public NamedThreadFactory(String prefix) {
        SecurityManager securityManager = System.getSecurityManager();
        group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // A null or empty prefix becomes "pool"; if this is the first factory created, its threads
        // are named pool-1-thread-1, pool-1-thread-2 and so on.
        if (prefix == null || prefix.isEmpty()) {
            prefix = "pool";
        }
        namePrefix = prefix + "-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);

        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        // 5 is Thread.NORM_PRIORITY; a new thread inherits priority and daemon status from its
        // creator, which these checks reset.
        if (thread.getPriority() != 5) {
            thread.setPriority(5);
        }

        return thread;
    }
}
