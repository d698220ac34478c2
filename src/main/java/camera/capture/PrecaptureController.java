/*
 * Coordinates a still capture that can first wait for focus, exposure and white balance to settle.
 * checkAndCapture either registers a convergence check on the owned CaptureCheckCallback, which
 * only progresses as its onCaptureCompleted receives capture results, or starts from an immediate
 * false. It then chains beginCapture, which clears the pending future, signals onClosed and calls
 * takePicture. The callback sees onOpened, onActiveChanged and onClosed, then onFrame or onError.
 * onDetach shares the pending future and cancels it.
 */
package camera.capture;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.internal.CameraCaptureResultImageInfo;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.FutureChain;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.util.Size;

import com.google.common.util.concurrent.ListenableFuture;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import ui.CameraCaptureParams;
import logging.Logger;
import util.concurrent.ResultCallback;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Owns a {@link CaptureCheckCallback} and implements a capture method that waits for
 * focus, exposure and white balance to converge before taking a picture.
 */
@SuppressLint("RestrictedApi")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PrecaptureController implements UseCase.EventCallback {

    /**
     * Receives capture results and drives every pending convergence check; exposed through
     * getChecker so it can be attached to the camera.
     */
    private final CaptureCheckCallback checker = new CaptureCheckCallback();
    private ImageCapture imageCapture;
    /**
     * Default wait of 1000 ms; 0 means no timeout, and a negative value is rejected when a capture
     * starts.
     */
    private long timeoutMillis = 1000;
    /**
     * When false, checkAndCapture skips the convergence wait and captures at once.
     */
    private boolean enabled;
    /**
     * Future of the chained capture step; set in checkAndCapture and cleared by beginCapture and
     * onDetach.
     */
    private ListenableFuture<Boolean> pendingCheck;

    @Override
    public void onAttach(@NonNull CameraInfo cameraInfo) {
    }

    @Override
    public void onDetach() {
        Objects.toString(this.imageCapture);
        Future future;
        // Takes and clears the field under the lock, then cancels outside it so the chained
        // capture step does not run if it has not started.
        synchronized (this) {
            future = this.pendingCheck;
            this.pendingCheck = null;
        }
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Must be set before a capture runs, because beginCapture calls takePicture on it without a
     * null check.
     */
    public void setImageCapture(ImageCapture imgCaptureUsecase) {
        this.imageCapture = imgCaptureUsecase;
    }

    public CaptureCheckCallback getChecker() {
        return checker;
    }

    /**
     * Read when the next capture starts; checks already registered keep the timeout they were
     * given.
     */
    public void setTimeoutMillis(long timeoutMs) {
        this.timeoutMillis = timeoutMs;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * takePicture both enables the wait and is copied as a flag into the frame params; callback is
     * required on every path because beginCapture rejects null.
     */
    public void checkAndCapture(boolean takePicture, Executor executor, @NonNull FrameCallback callback)
    {
        ListenableFuture<Boolean> listenableFuture;

        // The wait runs only when enabled and takePicture are both true; otherwise the chain
        // starts from an already completed false.
        if (enabled && takePicture) {
            Objects.requireNonNull(callback);
            try {
                // Exceptions from onOpened are swallowed and the capture proceeds regardless.
                callback.onOpened();
            } catch (Exception e) {
            }

            CheckTokenOwner checkTokenOwner = new CheckTokenOwner(this);

            long timeoutMillis = this.timeoutMillis;
            Boolean defaultValue = false;

            CaptureCheckCallback checkCallback = this.checker;

            final long startTimeNs;
            // A negative timeout throws before anything is registered; zero gives start time 0,
            // which ConvergenceCheck treats as no timeout.
            if (timeoutMillis < 0) {
                throw new IllegalArgumentException("Invalid timeout value: " + timeoutMillis);
            }
            if (timeoutMillis != 0) {
                // Example: timeout 1000 and elapsed realtime 5000 give a window that ends after
                // 6000.
                startTimeNs = SystemClock.elapsedRealtime();
            } else {
                startTimeNs = 0;
            }

            CaptureCheckResolver checkListener = new CaptureCheckResolver(checkCallback, checkTokenOwner, startTimeNs, timeoutMillis, defaultValue);
            // getFuture calls the resolver at once, so the check is registered with the callback
            // here and is completed by later capture results.
            FutureChain completableFuture = FutureChain.from(CallbackToFutureAdapter.getFuture(checkListener));

            CallbackNotifyFunction callbackNotifyFunction = new CallbackNotifyFunction(callback);
            Executor mainExecutor = CameraXExecutors.a();

            // The result is reported through CallbackNotifyFunction and passed on unchanged to the
            // capture step.
            listenableFuture = Futures.transform(completableFuture, callbackNotifyFunction, mainExecutor);
        } else {
            // No check is registered, so the capture step follows immediately with false.
            listenableFuture = Futures.immediateFuture(false);
        }

        // Last, chain the capture for when the metering is done. The capture will be triggered on
        // the executor specified by the caller.
        FutureChain listenableFuture3 = FutureChain.from(listenableFuture);
        // Whichever value the wait resolved to, convergence or timeout default, the capture is
        // still taken.
        PrecaptureFunction precaptureFunction = new PrecaptureFunction(this, callback, executor, takePicture);

        ScheduledExecutorService scheduledExecutor = CameraXExecutors.d();
        // The transformed future is stored as pendingCheck so onDetach can cancel it; beginCapture
        // runs on the scheduled executor while image results arrive on the caller's executor.
        Futures.addCallback(this.pendingCheck = Futures.transform(listenableFuture3, precaptureFunction, scheduledExecutor), new ResultCallback() {
            @Override
            public void onSuccess(@Nullable Object value) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed or cancelled chain, including an exception thrown by beginCapture,
                // reaches the callback as ERROR_UNKNOWN with the cause attached.
                ImageCaptureException imageCaptureException;
                imageCaptureException = new ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "3A_check_error", throwable);

                callback.onError(imageCaptureException);
            }
        }, CameraXExecutors.a());
    }

    /**
     * Runs after the wait: clears pendingCheck, signals onClosed, then starts the real capture and
     * returns the wait's value so the chain completes with it.
     */
    public static Boolean beginCapture(PrecaptureController controller, FrameCallback callback, Executor executor, boolean takePicture, Boolean completionValue) {
        controller.pendingCheck = null;

        FrameCallback frameCallback = Objects.requireNonNull(callback);
        CallbackCompleteRunnable runnable2 = new CallbackCompleteRunnable(frameCallback);

        try {
            // Exceptions from onClosed are ignored so takePicture still runs.
            runnable2.run();
        } catch (Exception e) {
        }

        // The takePicture flag travels into PhotoCaptureCallback and ends up in the frame params.
        controller.imageCapture.takePicture(executor, new PhotoCaptureCallback(controller, takePicture, callback));
        return completionValue;
    }

    /**
     * Turns a captured image into a CameraFrame plus the first plane's bytes, or reports an error;
     * the controller argument is not kept.
     */
    static class PhotoCaptureCallback extends ImageCapture.OnImageCapturedCallback {
        final FrameCallback callback;
        final boolean flag;

        PhotoCaptureCallback(PrecaptureController controller, boolean flag, FrameCallback callback) {
            this.flag = flag;
            this.callback = callback;
        }

        @Override
        @ExperimentalGetImage
        public void onCaptureSuccess(@NonNull ImageProxy imageProxy) {
            try {
                final ImageInfo imageInfo = imageProxy.Y();

                long timestamp = imageInfo.getTimestamp();
                CameraCaptureParams params = null;
                // Params only exist when the image info carries a capture result; otherwise the
                // frame gets null params and no size or flag.
                if (imageInfo instanceof CameraCaptureResultImageInfo)
                {
                    CameraCaptureResultImageInfo outputImageInfo = (CameraCaptureResultImageInfo) imageInfo;
                    CameraCaptureResult captureResult = outputImageInfo.f();
                    if (captureResult != null) {
                        params = CameraCaptureParams.create(timestamp, captureResult.h());
                    }
                }
                if (params != null) {
                    params.setWidth(imageProxy.getWidth());
                    params.setHeight(imageProxy.getHeight());
                    params.setFlag(flag);
                }

                final CameraFrame frame = new CameraFrame(timestamp, params, imageInfo.c());
                frame.setCropRect(imageProxy.w());
                frame.setSize(new Size(imageProxy.getWidth(), imageProxy.getHeight()));
                frame.setRotation(imageInfo.d());

                imageProxy.getFormat();
                final ImageProxy.PlaneProxy[] frameBufferList = imageProxy.L();

                int planeCount = frameBufferList.length;
                // Only the first plane is copied; the array is sized to the buffer's capacity, so
                // get throws if fewer bytes remain, and the catch below reports that as an error.
                if (planeCount > 0) {
                    ByteBuffer jpgImageByteBuffer = frameBufferList[0].getBuffer();
                    byte[] data = new byte[jpgImageByteBuffer.capacity()];
                    jpgImageByteBuffer.get(data);
                    callback.onFrame(frame, data);
                } else {
                    ImageCaptureException imageCaptureException = new ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED, "get image error", null);
                    callback.onError(imageCaptureException);
                }

            } catch (Exception exception) {
                // Exceptions here are logged and reported to the callback as an error.
                Logger.debug("", exception);
                callback.onError(new ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "process image error", exception));
            }
            finally {
                // The proxy is closed on every path, including after onFrame, so the callback
                // keeps only the copied byte array.
                imageProxy.close();
            }
        }

        @Override
        public void onError(@NonNull ImageCaptureException exception) {
            // Capture failures reported by CameraX are passed straight to the callback.
            callback.onError(exception);
        }
    }
}
