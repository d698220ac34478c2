package oss.transfer;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of the upload pool: names its threads by number.
 */
class WelleVex2WidgetHelper implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "oss-upload-" + count.incrementAndGet());
    }
}
