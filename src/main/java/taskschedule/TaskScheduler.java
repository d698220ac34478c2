/*
 * Process-wide singleton that sets up task execution in two ways: named groups with concurrency
 * limits in the shared GroupManager, and one ThreadPoolExecutor per TaskType built from a
 * ThreadPoolConfig. The constructor caps "default_group" at 10 before any caller can reach the
 * instance. setConfig can be called again for the same type; the new pool replaces the map entry
 * and the old one is shut down.
 */
package taskschedule;

import android.text.TextUtils;

import com.alibaba.android.onescheduler.TaskType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import task.group.GroupManager;
import task.group.GroupScheduler;
import task.group.TaskGroupCenter;

public class TaskScheduler {

    private GroupManager scheduler;

    /**
     * Guarded by its own monitor in setConfig, because EnumMap is not synchronized.
     */
    private final Map<TaskType, ThreadPoolExecutor> executors = new EnumMap<>(TaskType.class);

    private TaskScheduler() {
        scheduler = TaskGroupCenter.getInstance().getGroupManager();
        scheduler.setConcurrency("default_group", 10);
    }

    /**
     * Holder idiom: the instance is built on the first call, and class initialization makes that
     * thread-safe.
     */
    public static TaskScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setGroupLimit(String taskGroup, int limit) {
        // Empty names and non-positive limits are ignored, so any earlier limit stays in place.
        if (TextUtils.isEmpty(taskGroup) || limit <= 0) {
            return;
        }
        scheduler.setConcurrency(taskGroup, limit);
    }

    /**
     * Returns null for a null or empty name; otherwise returns whatever GroupManager gives for
     * that name.
     */
    public GroupScheduler getGroup(String taskGroup) {
        if (TextUtils.isEmpty(taskGroup)) {
            return null;
        }
        return scheduler.getGroup(taskGroup);
    }

    /**
     * Builds the pool of one task type from its config and attaches it to the config, so the config's
     * getters report the live pool from then on. A later config for the same type replaces the old pool.
     */
    public void setConfig(TaskType taskType, ThreadPoolConfig config) {
        if (taskType == null || config == null) {
            return;
        }
        int queueCapacity = config.getQueueCapacity();
        // A capacity of 0 or less gives a SynchronousQueue, which holds no tasks, so any work
        // beyond the running threads needs new threads up to maxSize.
        BlockingQueue<Runnable> queue = queueCapacity > 0
                ? new LinkedBlockingQueue<Runnable>(queueCapacity) : new SynchronousQueue<Runnable>();
        ThreadFactory threadFactory = config.getThreadFactory() != null
                ? config.getThreadFactory() : Executors.defaultThreadFactory();
        // Clamps the sizes so core is at least 1 and max is at least core; core 0 with max 0
        // becomes core 1, max 1. A negative keep-alive makes the ThreadPoolExecutor constructor
        // throw IllegalArgumentException.
        int coreSize = Math.max(config.getCorePoolSize(), 1);
        int maxSize = Math.max(config.getMaxPoolSize(), coreSize);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, maxSize, config.getKeepAliveMillis(),
                TimeUnit.MILLISECONDS, queue, threadFactory);
        // allowCoreThreadTimeOut(true) throws when the keep-alive is zero, so the flag is only
        // applied when the keep-alive is positive.
        if (config.getKeepAliveMillis() > 0) {
            executor.allowCoreThreadTimeOut(config.allowsCoreThreadTimeout());
        }
        // From here on, the config's getters report the executor's live values.
        config.setExecutor(executor);
        ThreadPoolExecutor old;
        synchronized (executors) {
            old = executors.put(taskType, executor);
        }
        if (old != null) {
            // shutdown lets the old pool finish its queued tasks but accept no new ones; it runs
            // outside the lock.
            old.shutdown();
        }
    }

    private static class InstanceHolder {
        private static final TaskScheduler INSTANCE = new TaskScheduler();
    }
}
