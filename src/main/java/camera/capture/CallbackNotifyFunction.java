/*
 * Future transform step that reports the convergence result to the frame callback and then passes
 * that same value on unchanged.
 */
package camera.capture;

import androidx.arch.core.util.Function;

import camera.frame.FrameCallback;

public final class CallbackNotifyFunction implements Function {
    public final FrameCallback callback;

    public CallbackNotifyFunction(FrameCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object apply(Object obj) {
        Boolean status = (Boolean) obj;

        CallbackDeliverRunnable runnable = new CallbackDeliverRunnable(this.callback, status);
        // Exceptions from the callback, including a null result that fails to unbox, are swallowed
        // so the chain still continues with the value.
        try {
            runnable.run();
        } catch (Exception e) {
        }

        return status;
    }
}
