/*
 * Runs each task at once on the calling thread, and skips a null task instead of throwing.
 */
package app.asset.upload;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
