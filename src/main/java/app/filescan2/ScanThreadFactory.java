/*
 * Makes daemon threads at maximum priority, all named file-scan-pool, so they do not keep the JVM
 * from exiting.
 */
package app.filescan2;

import java.util.concurrent.ThreadFactory;

public final class ScanThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread rst = new Thread(runnable, "file-scan-pool");
        rst.setDaemon(true);
        rst.setPriority(Thread.MAX_PRIORITY);
        return rst;
    }
}
