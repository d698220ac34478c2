/*
 * When run, dismisses the handler's loading state and then asks it to update the cover, in that
 * order.
 */
package app.quanovel.share;

public final class ShareRestartTask implements Runnable {
    public final QuanoVelHandler handler;

    public ShareRestartTask(QuanoVelHandler quanoVelHandler) {
        this.handler = quanoVelHandler;
    }

    @Override
    public final void run() {
        this.handler.dismissLoading();
        this.handler.updateCover();
    }
}
