/*
 * Camera preview that adds a capture flash overlay, a zoom control layout and a focus indicator.
 * Single taps become focus-and-meter requests and pinches become zoom changes. initViews must run
 * before any gesture, setCameraController or animation call, because those calls use the child
 * views it creates. Zoom flows both ways: user input clamps a ratio to the ZoomState range and
 * pushes it to the CameraXController, while the controller's ZoomState LiveData drives the zoom
 * layout. An optional GesturePreviewViewListener is told of taps, zoom changes and zoom ends.
 */
package com.alrivik.feature.study.main.camera.camerax;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.camera.brightness.BarStateListener;
import com.alrivik.feature.study.main.camera.CameraController;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.quamera.camerax.CameraXController;
import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.bririlin.skcamera.render.view.RenderStrategy;
import com.alrivik.feature.study.main.camera.widget.AbsCameraZoomLayout;
import com.alrivik.feature.study.main.camera.widget.CameraFocusView;
import com.alrivik.feature.study.main.camera.widget.CameraZoomLayout;

import ui.ZoomState;
import camera.info.MeteringResult;

@SuppressLint("ViewConstructor")
public class GestureCameraPreviewView extends SKCameraPreviewView implements BarStateListener {

    protected final LifecycleOwner lifecycleOwner;
    private CameraTakePhotoAnimationView takePhotoAnimationView;
    protected AbsCameraZoomLayout zoomLayout;
    private CameraFocusView focusView;
    /**
     * Set once the zoom layout has received its range from a non-null ZoomState. adjustZoom then
     * runs only once, although both setCameraController and its observer can supply the range.
     */
    private boolean zoomInitialized;
    @Nullable
    private GesturePreviewViewListener listener;
    protected final CameraControlProvider cameraControlProvider;

    public GestureCameraPreviewView(@NonNull Context context, @NonNull CameraControlProvider cameraControlProvider,
                                    @NonNull LifecycleOwner lifecycleOwner, boolean hasOriginalCameraBar,
                                    @NonNull RenderStrategy renderStrategy) {
        super(context, hasOriginalCameraBar, renderStrategy);
        this.lifecycleOwner = lifecycleOwner;
        this.cameraControlProvider = cameraControlProvider;
    }

    /**
     * Hook for subclasses. It is called once from initViews, and its result becomes zoomLayout.
     */
    @NonNull
    protected AbsCameraZoomLayout createZoomLayout() {
        return new CameraZoomLayout(getContext());
    }

    protected final boolean onTapToFocus(float x, float y) {
        // The metering request starts first so that the listener receives its future. The zoom
        // layout is hidden while the focus ring shows.
        ListenableFuture<MeteringResult> meteringFuture = focusAndMeter(x, y, 0.15f, 5000);
        focusView.focusAt(x, y);
        zoomLayout.setVisibility(GONE);
        if (listener != null) {
            listener.onTapToFocus(x, y, meteringFuture);
        }
        return true;
    }

    /**
     * Multiplies the current zoom by scaleFactor and clamps the result to the ZoomState bounds.
     * For example, current 2.0 and factor 1.5 with max 2.5 gives 3.0, clamped to 2.5. If the
     * controller has no ZoomState yet, it returns false and changes nothing. Callers check
     * cameraController for null first.
     */
    protected final boolean applyZoom(boolean scaleFinish, float scaleFactor, GesturePreviewViewListener.ZoomTrigger trigger) {
        ZoomState ctx = ((CameraXController) cameraController).getZoomState().getValue();
        if (ctx == null) {
            return false;
        }
        float zoomRatio = ctx.getCurrentZoom() * scaleFactor;
        zoomRatio = Math.max(ctx.getMinZoom(), Math.min(ctx.getMaxZoom(), zoomRatio));
        ((CameraXController) cameraController).setZoomRatio(zoomRatio);
        // The layout is moved right away instead of waiting for the ZoomState observer, and the
        // focus ring is hidden.
        zoomLayout.zoomTo(zoomRatio, ctx.getMaxZoom(), ctx.getMinZoom(), true);
        focusView.hide();
        if (listener != null) {
            listener.onZoomChanged(zoomRatio, trigger);
        }
        // onZoomFinished follows onZoomChanged only for the final step of a gesture.
        if (scaleFinish && listener != null) {
            listener.onZoomFinished(zoomRatio, trigger);
        }
        return true;
    }

    /**
     * Children are added in drawing order: flash overlay, then zoom layout, then the focus view on
     * top. Each is sized MATCH_PARENT (-1) in both dimensions.
     */
    public void initViews() {
        takePhotoAnimationView = new CameraTakePhotoAnimationView(getContext());
        addView(takePhotoAnimationView, -1, -1);
        zoomLayout = createZoomLayout();
        // The zoom bar reports an absolute ratio, so it is only clamped, not multiplied. It is
        // tagged ZOOM_BAR for the listener. The callback must return null as its result.
        zoomLayout.setOnAdjustZoomListener((adjustedZoomRatio, isFinish) -> {
            if (cameraController == null) {
                return null;
            }
            ZoomState ctx = ((CameraXController) cameraController).getZoomState().getValue();
            if (ctx == null) {
                return null;
            }
            adjustedZoomRatio = Math.max(ctx.getMinZoom(), Math.min(ctx.getMaxZoom(), adjustedZoomRatio));
            ((CameraXController) cameraController).setZoomRatio(adjustedZoomRatio);
            zoomLayout.zoomTo(adjustedZoomRatio, ctx.getMaxZoom(), ctx.getMinZoom(), true);
            focusView.hide();
            if (listener != null) {
                listener.onZoomChanged(adjustedZoomRatio, GesturePreviewViewListener.ZoomTrigger.ZOOM_BAR);
            }
            if (isFinish && listener != null) {
                listener.onZoomFinished(adjustedZoomRatio, GesturePreviewViewListener.ZoomTrigger.ZOOM_BAR);
            }
            return null;
        });

        addView(zoomLayout, -1, -1);

        focusView = new CameraFocusView(getContext());
        addView(focusView, -1, -1);

        ((CameraControlProviderImpl) cameraControlProvider).getFocusVisibleData()
                .observe(
                        lifecycleOwner,
                        (Observer<Boolean>) isVisible -> {
                            // This is an identity check against Boolean.FALSE: only an explicit
                            // false hides the focus view, and true or null shows it.
                            if (isVisible == Boolean.FALSE) {
                                focusView.setVisibility(INVISIBLE);
                            } else {
                                focusView.setVisibility(VISIBLE);
                            }
                        }
                );
        initPreviewGesture();
    }

    protected void initPreviewGesture() {
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureTapListener());
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new GestureScaleListener());
        // Both detectors are fed every event. The scale detector is called even when the tap
        // detector has already consumed the event.
        setOnTouchListener((v, event) -> {
            boolean result = gestureDetector.onTouchEvent(event);
            result |= scaleGestureDetector.onTouchEvent(event);
            return result;
        });
    }

    public void playTakePhotoAnimation() {
        takePhotoAnimationView.playAnimation();
    }

    public void startTapToFocusAnimation(float focusCenterX, float focusCenterY) {
        // post runs the change on the UI thread through the focus view's message queue, so these
        // methods can be called from other threads.
        focusView.post(() -> {
            focusView.focusAt(focusCenterX, focusCenterY);
        });
    }

    public void stopTapToFocusAnimation() {
        focusView.post(() -> {
            focusView.hide();
        });
    }

    @Override
    public void onBarShowing() {

    }

    @Override
    public void onBarHiding() {

    }

    /**
     * The preview starts when the bar is fully shown and stops when it is fully hidden. The
     * showing and hiding transitions do nothing.
     */
    @Override
    public void onBarShown() {
        onPreviewStart();
    }

    @Override
    public void onBarHidden() {
        onPreviewStop();
    }

    /**
     * If a ZoomState already exists, it seeds the zoom layout's range from it. It then observes
     * later states. The observer seeds the range only if that has not been done yet, and it always
     * moves the layout to the current zoom.
     */
    @Override
    public void setCameraController(@Nullable CameraController controller) {
        super.setCameraController(controller);
        if (cameraController == null) {
            return;
        }
        LiveData<ZoomState> liveData = ((CameraXController) cameraController).getZoomState();
        if (liveData != null && liveData.getValue() != null) {
            ZoomState ctx = liveData.getValue();
            zoomLayout.adjustZoom(ctx.getMaxZoom(), ctx.getMinZoom(), ((ZoomState) ctx).getCurrentZoom());
            zoomInitialized = true;
        }

        ((CameraXController) cameraController).getZoomState()
                .observe(lifecycleOwner, (Observer<ZoomState>) ctx -> {
                    if (ctx == null) {
                        return;
                    }
                    if (!zoomInitialized) {
                        zoomLayout.adjustZoom(ctx.getMaxZoom(), ctx.getMinZoom(), ctx.getCurrentZoom());
                        zoomInitialized = true;
                    }
                    // Passes the layout's own visible-all-the-time flag, whereas the user-driven
                    // zoom paths pass true.
                    zoomLayout.zoomTo(ctx.getCurrentZoom(), ctx.getMaxZoom(), ctx.getMinZoom(), zoomLayout.getVisibleAllTheTime());
                });
    }

    public void setListener(@NonNull GesturePreviewViewListener listener) {
        this.listener = listener;
    }

    /**
     * Protected so that subclasses can extend the tap handling, as MainCameraPreviewView's scroll
     * listener does.
     */
    protected class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent event) {
            return onTapToFocus(event.getX(), event.getY());
        }
    }

    protected class GestureScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            if (cameraController == null) {
                return false;
            }
            float scaleRatio = detector.getScaleFactor();
            // Doubles the distance from 1 so pinches zoom faster: 1.1 becomes 1.2 and 0.9 becomes
            // 0.8. A factor below 0.5 gives zero or less, which the clamp in applyZoom raises to
            // the minimum zoom.
            if (scaleRatio > 1) {
                scaleRatio = (scaleRatio - 1) * 2 + 1;
            } else {
                scaleRatio = 1 - (1 - scaleRatio) * 2;
            }
            return applyZoom(false, scaleRatio, GesturePreviewViewListener.ZoomTrigger.SCALE_GESTURE);
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            if (cameraController == null) {
                return;
            }
            float scaleRatio = detector.getScaleFactor();
            if (scaleRatio > 1) {
                scaleRatio = (scaleRatio - 1) * 2 + 1;
            } else {
                scaleRatio = 1 - (1 - scaleRatio) * 2;
            }
            applyZoom(true, scaleRatio, GesturePreviewViewListener.ZoomTrigger.SCALE_GESTURE);
        }
    }
}
