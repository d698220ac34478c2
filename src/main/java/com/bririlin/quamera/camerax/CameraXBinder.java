package com.bririlin.quamera.camerax;

import android.content.Context;
import android.os.Looper;
import android.util.Size;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.skcamera.core.preview.SKViewPort;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import app.camera8.CameraWrapperFactory;

import camera.MeteringPoint;
import camera.frame.FrameCallback;
import camera.info.CameraInfoProvider;
import camera.info.MeteringResult;
import ui.ZoomState;

/**
 * Controller that keeps the use cases, preview target, torch, flash and zoom of one CameraX
 * camera. No camera device is opened here: the zoom range is the fixed digital range below,
 * focus requests report "not supported" and captures fail with "camera not open".
 */
public class CameraXBinder implements CameraXController {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    public static final int FACING_BACK = 1;
    public static final int FACING_FRONT = 2;

    private final Context context;
    private final ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private final CameraWrapperFactory cameraWrapperFactory;

    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new Zoom(MIN_ZOOM));
    private final MutableLiveData<CameraInfoProvider> cameraInfo = new MutableLiveData<>();
    /** Torch state, 0 off and 1 on; follows enableTorch. */
    private final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);

    @Nullable
    private LifecycleOwner lifecycleOwner;
    @Nullable
    private Object surfaceProvider;
    @Nullable
    private SKViewPort viewPort;
    @Nullable
    private Display display;
    @Nullable
    private Object captureConfig;
    @Nullable
    private Object sessionConfig;
    @Nullable
    private Object cameraConfig;
    @Nullable
    private Object analysisConfig;
    private boolean torchEnabled;
    private int flashMode;

    public CameraXBinder(@NonNull Context context, @NonNull ListenableFuture<ProcessCameraProvider> cameraProviderFuture,
                         @NonNull CameraWrapperFactory cameraWrapperFactory) {
        this.context = context;
        this.cameraProviderFuture = cameraProviderFuture;
        this.cameraWrapperFactory = cameraWrapperFactory;
    }

    /** Facing 1 is the back camera, 2 the front one; any other code falls back to the back camera. */
    public CameraSelector getCameraSelector(int facing) {
        return facing == FACING_FRONT ? CameraSelector.b : CameraSelector.c;
    }

    public void bindLifecycle(@Nullable LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    public void bindPreview(@Nullable Object surfaceProvider, @Nullable SKViewPort viewPort, @Nullable Display display) {
        this.surfaceProvider = surfaceProvider;
        this.viewPort = viewPort;
        this.display = display;
    }

    public void attachPreview(@Nullable Object surfaceProvider, @Nullable SKViewPort viewPort, @Nullable Display display) {
        bindPreview(surfaceProvider, viewPort, display);
    }

    public void setSurfaceProvider(@Nullable Object surfaceProvider, @Nullable SKViewPort viewPort, @Nullable Display display) {
        bindPreview(surfaceProvider, viewPort, display);
    }

    @Override
    public void detachPreview() {
        this.surfaceProvider = null;
        this.viewPort = null;
        this.display = null;
    }

    /** With no camera open the callback gets an error on the given executor. */
    public void takePicture(boolean highQuality, @NonNull Executor executor, @NonNull FrameCallback callback) {
        executor.execute(() -> callback.onError(new IllegalStateException("camera not open")));
    }

    /** Reopening needs an open camera; with none the callback gets an error on the executor. */
    @Override
    public void restart(boolean highQuality, @NonNull Executor executor, @NonNull FrameCallback callback) {
        executor.execute(() -> callback.onError(new IllegalStateException("camera not open")));
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean enable) {
        this.torchEnabled = enable;
        torchState.postValue(enable ? 1 : 0);
        return Futures.immediateFuture(null);
    }

    @Override
    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float zoomRatio) {
        float clamped = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomRatio));
        Zoom zoom = new Zoom(clamped);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            zoomState.setValue(zoom);
        } else {
            zoomState.postValue(zoom);
        }
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> setZoom(float zoom, boolean isAnimate) {
        return setZoomRatio(zoom);
    }

    @Override
    public float getCurrentZoom() {
        ZoomState state = zoomState.getValue();
        return state != null ? state.getZoomRatio() : MIN_ZOOM;
    }

    @Nullable
    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public LiveData<Integer> getZoomStream() {
        return torchState;
    }

    @Nullable
    @Override
    public LiveData<ZoomState> getCameraState() {
        return zoomState;
    }

    @Override
    public LiveData<CameraInfoProvider> getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public Size getPreviewSize() {
        return null;
    }

    @Override
    public void updateCaptureConfig(Object captureConfig) {
        this.captureConfig = captureConfig;
    }

    @Override
    public void updateSessionConfig(Object sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    @Override
    public void applyConfig(Object cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    @Override
    public void bindImageAnalysis(Object analysisConfig) {
        this.analysisConfig = analysisConfig;
    }

    @Override
    public ListenableFuture<MeteringResult> startFocusAndMetering(MeteringPoint point, long autoCancelDuration) {
        return Futures.immediateFuture(new MeteringResult() {
            @Override
            public boolean isSupported() {
                return false;
            }
        });
    }

    private static final class Zoom implements ZoomState {
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return ratio;
        }

        @Override
        public float getMinZoomRatio() {
            return MIN_ZOOM;
        }

        @Override
        public float getMaxZoomRatio() {
            return MAX_ZOOM;
        }
    }
}
