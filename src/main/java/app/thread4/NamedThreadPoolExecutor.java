/*
 * Runs submitted work either through a named TaskScheduler group or through the normal pool,
 * depending on a process-wide flag. In scheduler mode, the first execute for a name creates its
 * group with a limit and priority. Each call then builds a task in that group and calls run on it.
 * In pool mode, work the pool rejects goes to an unbounded fallback pool whose threads are named
 * after this executor.
 */
package app.thread4;

import android.text.TextUtils;

import com.alibaba.android.onescheduler.task.OneCommonTaskImpl;
import com.uc.util.base.thread.Priority;
import com.uc.util.base.thread.UCRunnable;

import taskschedule.TaskScheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    public NamedThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        this(name, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, Priority.NORMAL);
    }

    public NamedThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, Priority priority) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.priority = priority;
        // With a positive keep-alive even core threads time out, so an idle pool can shrink to
        // zero threads.
        if (keepAliveTime > 0) {
            allowCoreThreadTimeOut(true);
        }
        setRejectedExecutionHandler(new RejectedExecutionHandler() {
            // The fallback has no core threads, no thread limit and a SynchronousQueue. Each
            // rejected task therefore gets an idle fallback thread or a new one, and idle ones end
            // after one second.
            private final ExecutorService fallbackExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    1L, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory(name));

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                fallbackExecutor.submit(r);
            }
        });
        this.name = name;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger counter = new AtomicInteger(1);
        private final String prefix;

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 per factory, for example "io_1", "io_2" for the name
            // "io".
            return new Thread(r, prefix + "_" + counter.getAndIncrement());
        }
    }


    private final String name;
    private final Priority priority;
    /**
     * The flag is static, so setUseOneScheduler switches every instance at once; scheduler mode is
     * the default.
     */
    private static boolean useOneScheduler = true;
    private int taskCount = 0;

    public static void setUseOneScheduler(boolean useOneScheduler) {
        NamedThreadPoolExecutor.useOneScheduler = useOneScheduler;
    }

    @Override
    public void execute(Runnable runnable) {
        if (useOneScheduler) {
            // Group setup happens only when no group of this name exists yet. A core size of 1
            // gives limit 1, and any other core size gives 10.
            if (TaskScheduler.getInstance().getGroup(name) == null) {
                int limit = getCorePoolSize() != 1 ? 10 : 1;
                TaskScheduler.getInstance().setGroupLimit(name, limit);
                TaskScheduler.getInstance().getGroup(name).setPriority(com.alibaba.android.onescheduler.Priority.fromValue(priority.getValue()));
            }
            TaskScheduler.getInstance().getClass();
            com.alibaba.android.onescheduler.task.TaskBuilder taskBuilder = new com.alibaba.android.onescheduler.task.TaskBuilder();
            taskBuilder.setGroupName(name);
            taskBuilder.setRunnable(runnable);
            // Task names count up per instance, for example "io_task_0", then "io_task_1".
            taskBuilder.setName(name+"_task_"  + (taskCount++));
            if (runnable instanceof UCRunnable) {
                // a UCRunnable supplies no task name here, so the generated one stays
                String runnableName = null;
                if (!TextUtils.isEmpty(runnableName)) {
                    taskBuilder.setName(runnableName);
                }
            }

            ((OneCommonTaskImpl) taskBuilder.build()).run();
        } else {
            // Only in pool mode do the pool sizes, keep-alive and rejection fallback above take
            // effect.
            super.execute(runnable);
        }
    }
}
