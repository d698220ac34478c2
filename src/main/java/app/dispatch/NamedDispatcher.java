package app.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * A dispatcher that runs everything on another one and only reports its own name.
 */
final class NamedDispatcher extends CoroutineDispatcher {

    private final CoroutineDispatcher dispatcher;
    private final String name;

    NamedDispatcher(@NotNull CoroutineDispatcher dispatcher, @NotNull String name) {
        this.dispatcher = dispatcher;
        this.name = name;
    }

    @Override
    public boolean isDispatchNeeded(@NotNull CoroutineContext context) {
        return dispatcher.isDispatchNeeded(context);
    }

    @Override
    public void dispatch(@NotNull CoroutineContext context, @NotNull Runnable block) {
        dispatcher.dispatch(context, block);
    }

    @Override
    public void dispatchYield(@NotNull CoroutineContext context, @NotNull Runnable block) {
        dispatcher.dispatchYield(context, block);
    }

    /**
     * Throws unless the parallelism is at least 1.
     */
    static void checkParallelism(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }

    @NotNull
    @Override
    public String toString() {
        return name;
    }
}
