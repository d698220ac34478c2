/*
 * When run, dismisses the handler's loading state and then starts its export, in that order.
 */
package app.quanovel.share;

public final class ExportCleanupTask implements Runnable {
    public final QuanoVelHandler handler;

    public ExportCleanupTask(QuanoVelHandler quanoVelHandler) {
        this.handler = quanoVelHandler;
    }

    @Override
    public final void run() {
        this.handler.dismissLoading();
        this.handler.startExport();
    }
}
