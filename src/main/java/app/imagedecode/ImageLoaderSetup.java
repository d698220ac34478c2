/*
 * Builds and installs the Universal Image Loader configuration, wiring in the chained decoder, the
 * cookie-aware downloader, a memory cache sized from device memory and a 35 MB disk cache. Two
 * executors are created, one for normal tasks and one for cached images, each with five threads. A
 * flag chooses which executor class is used. The built configuration is kept in a static field, so
 * later init calls reuse it instead of building another.
 */
package app.imagedecode;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.uc.util.base.thread.Priority;
import com.alrivik.util.BasicRequest;

import app.context2.AppContextHolder;
import app.sysinfo.ScreenUtil;
import app.thread4.NamedThreadPoolExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoaderSetup {
    private static ImageLoaderConfiguration configuration;

    private static Executor createExecutor(QueueProcessingType type) {


        // With the flag set, tasks run in a named pool of five low-priority threads over an
        // unbounded FIFO queue, whatever ordering was requested. Otherwise the ordering picks a
        // LIFO or FIFO queue for the tracking pool.
        if (BasicRequest.DEFAULT_VALUE) {
            return new NamedThreadPoolExecutor("image-loader", 5,
                    5,
                    0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    Priority.LOW);
        } else {
            boolean lifo = type == QueueProcessingType.LIFO;
            BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque<Runnable>()
                    : new LinkedBlockingQueue<Runnable>();

            // Core and maximum size are both 5 and the queue is unbounded, so the pool never grows
            // past five threads. The zero keep-alive therefore never retires a thread.
            return new TrackingThreadPoolExecutor(5,
                    5,
                    0L, TimeUnit.MILLISECONDS, taskQueue, new PoolThreadFactory(3));
        }

    }

    /**
     * Names threads with a prefix holding a process-wide factory counter, keeps them non-daemon,
     * and gives each the fixed priority passed in.
     */
    private static class PoolThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        PoolThreadFactory(int priority) {
            this.priority = priority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "uil-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM choose its default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }

    ;

    public static void init() {
        if (ImageLoader.getInstance().isInited() == true) {
            return;
        }

        ImageLoader loader = ImageLoader.getInstance();
        if (configuration == null) {
            // The memory cache gets 1% of total memory in whole megabytes. For example, 4000 MB
            // total gives (int) 40.0 = 40, then 40 * 1024 * 1024 bytes. Totals below 100 MB
            // truncate to zero.
            float rate = 0.01f;
            int memory = (int) (ScreenUtil.getTotalMemoryMb() * rate);
            memory = 1024 * 1024 * memory;

            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(AppContextHolder.getContext());

            QueueProcessingType type = QueueProcessingType.FIFO;
            builder.threadPoolSize(5).threadPriority(3)
                    .tasksProcessingOrder(type)
                    .memoryCacheSize(memory)
                    .diskCacheSize(35 * 1024 * 1024)
                    .imageDecoder(new ChainedImageDecoder())
                    .imageDownloader(new CookieHttpDownloader(AppContextHolder.getContext()));

            /**
             * init UIL thread pool
             */
            builder.taskExecutor(createExecutor(type)).taskExecutorForCachedImages(createExecutor(type));

            configuration = builder.build();
        }
        loader.init(configuration);
    }

}
