/*
 * Two process-wide executors, created once when the class loads. The background executor runs task
 * work and is reachable only inside the package; the main-thread executor is public.
 */
package tasks;

import executor2.AppExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {

    private static final TaskExecutors INSTANCE = new TaskExecutors();

    private final ExecutorService ioExecutor = AppExecutors.newBackgroundExecutor();
    private final Executor mainExecutor = AppExecutors.getMainThreadExecutor();

    private TaskExecutors() {
    }

    /**
     * Package-private so that only task helpers such as callAsync submit work here.
     */
    static ExecutorService getIoExecutor() {
        return INSTANCE.ioExecutor;
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }
}
