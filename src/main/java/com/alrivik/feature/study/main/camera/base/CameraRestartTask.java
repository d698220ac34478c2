/*
 * Restarts the controller's CameraX camera on the shared ThreadManager executor. Any exception
 * raised while doing so goes to the frame callback's onError, so it is not thrown out of run().
 */
package com.alrivik.feature.study.main.camera.base;

import com.bririlin.quamera.camerax.CameraXBinder;
import com.bririlin.quamera.camerax.CameraXController;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ExecutorService;

import com.alrivik.feature.study.main.camera.CameraController;
import camera.frame.CameraConstants;
import camera.frame.FrameCallback;

public final class CameraRestartTask implements Runnable {
    public final CameraConstants resultCallback;

    public final StudyCameraController owner;

    public final FrameCallback errorHandler;

    public CameraRestartTask(StudyCameraController studyCameraController, CameraConstants cameraConstants, FrameCallback frameCallback) {
        this.owner = studyCameraController;
        this.resultCallback = cameraConstants;
        this.errorHandler = frameCallback;
    }

    @Override
    public final void run() {
        CameraConstants cameraConstants = this.resultCallback;
        FrameCallback frameCallback = this.errorHandler;

        StudyCameraController studyCameraController = this.owner;
        // This runs outside the try block, so a null owner throws out of run() instead of reaching
        // onError.
        studyCameraController.getClass();
        try {
            CameraController cameraController = studyCameraController.cameraController;

            ExecutorService executorService = ThreadManager.getExecutorService();
            // A controller that is not a CameraXBinder throws ClassCastException, which is caught
            // and passed to onError.
            CameraXController cameraXController = (CameraXBinder) cameraController;
            // A null controller passes the cast, and this line's NullPointerException is then
            // passed to onError. The same happens on the next line for a null cameraConstants.
            cameraXController.getClass();
            cameraConstants.getClass();
            cameraXController.restart(false, executorService, frameCallback);
        } catch (Exception exc) {
            // If errorHandler is itself null, this call throws out of run().
            frameCallback.onError(exc);
        }
    }
}
