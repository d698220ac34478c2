/*
 * Runnable that tells the held frame callback the convergence wait has ended by calling its
 * onClosed method.
 */
package camera.capture;

import camera.frame.FrameCallback;

public final class CallbackCompleteRunnable implements Runnable {
    public final FrameCallback callback;

    public CallbackCompleteRunnable(FrameCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        FrameCallback callback = this.callback;
        callback.onClosed();
    }
}
