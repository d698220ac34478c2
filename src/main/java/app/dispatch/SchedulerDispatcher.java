/*
 * Executor-backed coroutine dispatcher that owns one CoroutineScheduler, created in its
 * constructor, and sends every task to it. Plain dispatches pass both flags false and yields set
 * only the fair flag, while dispatchToScheduler lets other dispatchers such as IoDispatcher choose
 * both flags on this shared scheduler.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

import org.jetbrains.annotations.NotNull;

public class SchedulerDispatcher extends ExecutorCoroutineDispatcher {

    @NotNull
    private CoroutineScheduler scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNs, @NotNull String schedulerName) {
        scheduler = new CoroutineScheduler(corePoolSize, maxPoolSize, idleKeepAliveNs, schedulerName);
    }

    public final void dispatchToScheduler(@NotNull Runnable block, boolean isTailDispatch, boolean fair) {
        scheduler.dispatch(block, isTailDispatch, fair);
    }

    @Override
    public void dispatch(@NotNull CoroutineContext context, @NotNull Runnable block) {
        scheduler.dispatch(block, false, false);
    }

    @Override
    public void dispatchYield(@NotNull CoroutineContext context, @NotNull Runnable block) {
        scheduler.dispatch(block, false, true);
    }

    @NotNull
    @Override
    public Executor getExecutor() {
        // Returns the scheduler itself, so work run through the executor shares threads with
        // dispatched coroutines.
        return scheduler;
    }

    @Override
    public void close() {
        scheduler.close();
    }

}
