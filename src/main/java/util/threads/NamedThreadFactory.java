/*
 * Thread factory that names each thread with the prefix, " #" and a counter starting at 1, so
 * prefix io gives "io #1", then "io #2", and makes each thread a daemon with the given priority.
 */
package util.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory
implements ThreadFactory {
    private AtomicInteger threadCount;
    private int priority;
    private String namePrefix;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.threadCount = new AtomicInteger(1);
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement keeps numbers unique when threads are created concurrently.
        String threadNumber = String.valueOf(this.threadCount.getAndIncrement());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.namePrefix);
        stringBuilder.append(" #");
        stringBuilder.append(threadNumber);
        Thread thread = new Thread(runnable, stringBuilder.toString());
        thread.setDaemon(true);
        thread.setPriority(this.priority);
        return thread;
    }
}
