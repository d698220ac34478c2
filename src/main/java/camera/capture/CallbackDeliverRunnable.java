/*
 * Runnable that passes a boxed convergence result to the held frame callback through
 * onActiveChanged.
 */
package camera.capture;

import camera.frame.FrameCallback;

public final class CallbackDeliverRunnable implements Runnable {
    public final Boolean result;
    public final FrameCallback callback;

    public CallbackDeliverRunnable(FrameCallback callback, Boolean result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        FrameCallback callback = this.callback;

        // Unboxing here throws NullPointerException if the result is null, before the callback is
        // reached.
        boolean status = this.result;
        callback.onActiveChanged(status);
    }
}
