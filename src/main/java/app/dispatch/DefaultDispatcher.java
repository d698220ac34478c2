/*
 * Process-wide singleton dispatcher running on its own CoroutineScheduler sized from
 * SchedulerDefaults; close always throws, so it cannot be shut down.
 */
package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultDispatcher extends SchedulerDispatcher {

    @NotNull
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerDefaults.CORE_POOL_SIZE, SchedulerDefaults.MAX_POOL_SIZE, SchedulerDefaults.IDLE_KEEP_ALIVE_NS, SchedulerDefaults.DEFAULT_VALUE);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @NotNull
    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, @Nullable String name) {
        NamedDispatcher.checkParallelism(parallelism);
        // At or above the core pool size no limit is needed, so this dispatcher is returned,
        // wrapped in a NamedDispatcher only when a name is given; smaller requests go to the base
        // implementation.
        if (parallelism >= SchedulerDefaults.CORE_POOL_SIZE) {
            return name != null ? new NamedDispatcher(this, name) : this;
        }
        return super.limitedParallelism(parallelism, name);
    }

    @NotNull
    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
