/*
 * Package-private singleton with no scheduler of its own: each task goes to DefaultDispatcher's
 * scheduler with the isTailDispatch flag set, so both dispatchers share one thread pool.
 */
package app.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class IoDispatcher extends CoroutineDispatcher {

    @NotNull
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {

    }

    @Override
    public void dispatch(@NotNull CoroutineContext context, @NotNull Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(block, true, false);
    }

    @InternalCoroutinesApi
    @Override
    public void dispatchYield(@NotNull CoroutineContext context, @NotNull Runnable block) {
        // A yield also sets the fair flag, just as SchedulerDispatcher.dispatchYield differs from
        // its dispatch.
        DefaultDispatcher.INSTANCE.dispatchToScheduler(block, true, true);
    }

    @NotNull
    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, @Nullable String name) {
        NamedDispatcher.checkParallelism(parallelism);
        // The cut-off here is the maximum pool size, not the core size DefaultDispatcher uses;
        // requests below it go to the base implementation.
        if (parallelism >= SchedulerDefaults.MAX_POOL_SIZE) {
            return name != null ? new NamedDispatcher(this, name) : this;
        }
        return super.limitedParallelism(parallelism, name);
    }

    @NotNull
    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
