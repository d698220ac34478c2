/*
 * When run, posts an ExportCleanupTask for the same handler to ThreadManager thread 2, so the
 * dismiss and the export start run there instead of on the caller's thread.
 */
package app.quanovel.share;

import com.ucweb.common.util.thread.ThreadManager;

public final class ExportDelayTask implements Runnable {
    public final QuanoVelHandler handler;

    public ExportDelayTask(QuanoVelHandler quanoVelHandler) {
        this.handler = quanoVelHandler;
    }

    @Override
    public final void run() {
        QuanoVelHandler handler = this.handler;
        // getClass has no use here except that it throws if handler is null, before anything is
        // posted.
        handler.getClass();
        ThreadManager.postToThread(2, new ExportCleanupTask(handler));
    }
}
