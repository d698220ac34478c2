/*
 * Future transform step that runs once the convergence wait resolves. It hands the stored
 * controller, callback, executor and takePicture flag to PrecaptureController.beginCapture, which
 * starts the capture and returns the same value to complete the chain.
 */
package camera.capture;

import androidx.arch.core.util.Function;

import camera.frame.FrameCallback;

import java.util.concurrent.Executor;

public final class PrecaptureFunction implements Function {
    public final boolean takePictureRequested;
    public final PrecaptureController controller;
    public final FrameCallback callback;
    public final Executor executor;

    public PrecaptureFunction(PrecaptureController controller, FrameCallback callback, Executor executor, boolean takePictureRequested) {
        this.controller = controller;
        this.callback = callback;
        this.executor = executor;
        this.takePictureRequested = takePictureRequested;
    }

    @Override
    public final Object apply(Object completionValue) {
        // The cast relies on the previous stage having produced a Boolean.
        return PrecaptureController.beginCapture(this.controller, this.callback, this.executor, this.takePictureRequested, (Boolean) completionValue);
    }
}
