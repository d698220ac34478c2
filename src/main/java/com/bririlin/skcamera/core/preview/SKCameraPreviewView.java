/*
 * Gives the camera controller a surface provider once the view is attached, laid out and has a
 * controller. Each preview request replaces the renderer and registers a PreviewResultListener.
 * The request then receives the renderer's surface. When a result arrives, applyResult stores it
 * in the shared PreviewTransform and rebuilds the metering matrix from the current view size, so
 * focusAndMeter can map view taps into surface space. Size changes also rebuild that matrix and
 * rebind the camera. takeSnapshot reads rendered pixels back on the GL thread and crops them to a
 * requested region.
 */
package com.bririlin.skcamera.core.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.Display;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.util.Consumer;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.quamera.camerax.CameraXBinder;
import com.bririlin.quamera.camerax.CameraXController;
import com.bririlin.skcamera.core.executor.ExecutorProvider;
import com.bririlin.skcamera.core.executor.FutureResults;
import com.bririlin.skcamera.render.CameraFrameRenderer;
import com.bririlin.skcamera.render.FrameListeners;
import com.bririlin.skcamera.render.view.BasePreviewView;
import com.bririlin.skcamera.render.view.RenderStrategy;

import com.bririlin.skcamera.render.photo.ExportPhoto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import render.photo.PhotoCropRegion;
import camera.MeteringPoint;
import camera.MeteringPointFactory;
import camera.SurfaceProvider2;
import com.alrivik.feature.study.main.camera.CameraController;
import logging.LogUtils2;
import camera.info.MeteringResult;
import surface.PreviewResolution;

public class SKCameraPreviewView extends BasePreviewView {
    @NonNull
    private final PreviewTransform transform = new PreviewTransform();
    @NonNull
    protected final PreviewMeteringPointFactory meteringFactory = new PreviewMeteringPointFactory(transform);
    @Nullable
    protected CameraController cameraController;
    /**
     * Recorded by getViewPort on each bind; onSizeChanged compares against them so an unchanged
     * size does not trigger a rebind.
     */
    protected int previewWidth, previewHeight;
    /**
     * Replaced on every preview request; each PreviewResultListener captures the renderer current
     * at its construction.
     */
    @GuardedBy("mSurfaceLock")
    private CameraFrameRenderer renderer;
    /**
     * Kept so it can be attached to each new renderer created in onPreviewReady, not just the one
     * that exists when it is set.
     */
    private FrameListeners.FrameAvailableListener frameListener;

    final SurfaceProvider2 surfaceProvider = new SurfaceProvider2() {
        @AnyThread
        @SuppressLint({"RestrictedApi", "UnsafeOptInUsageError","UnsafeExperimentalUsageError"})
        @Override
        public void onPreviewReady(@NonNull SurfaceRequest2 request) {
            // The old renderer is released before the field is overwritten, so its resources are
            // not left behind when a new request arrives.
            releaseRenderer();

            Size size = request.getResolution();
            LogUtils2.log("CameraLifeManager", "onSurfaceRequested: previewWidth:" + size.getWidth() + "  height:" + size.getHeight());
            PreviewResolution previewResolution = new PreviewResolution(size.getWidth(), size.getHeight());
            renderer = new CameraFrameRenderer(previewResolution, getSignHandler());


            // Must come after the renderer assignment above, because PreviewResultListener reads
            // view.renderer in its constructor and would otherwise bind to the released one.
            request.setResultListener(ExecutorProvider.getExecutor(), new PreviewResultListener(SKCameraPreviewView.this, size, request));
            renderer.addFrameAvailableListener(frameListener);
            getRender().setFrameRenderer(renderer);

            // The renderer's own surface fulfills the request; results come to the GL executor and
            // are ignored here.
            request.provideSurface(previewResolution.getSurface(), getGLExecutor(), new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    // The surface result is not used.
                }
            });
        }
    };

    public SKCameraPreviewView(@NonNull Context context,boolean isFrontCamera,RenderStrategy strategy) {
        super(context,isFrontCamera,strategy);
    }

    static CameraFrameRenderer getRenderer(SKCameraPreviewView view) {
        return view.renderer;
    }

    /**
     * Called from attach, size change and setCameraController, so whichever of these happens last
     * performs the bind; until then it returns early.
     */
    private void bindCamera() {
        Display display = getDisplay();
        SKViewPort viewport = getViewPort();
        // getViewPort is null without a display, so a bind always gets a non-null display.
        if (cameraController == null || viewport == null) {
            // Wait for view to be laid out before binding camera.
            return;
        }
        try {
            SurfaceProvider2 surfaceProvider = getSurfaceProvider();
            ((CameraXBinder) cameraController).bindPreview(surfaceProvider, viewport, display);
        } catch (IllegalStateException e) {
            // A bind failure is logged and swallowed, leaving the view unbound until the next
            // bindCamera call.
            Log.e("CameraViewTouchListener", e.getMessage(), e);
        }
    }

    /**
     * Gets the {@link MeteringPointFactory} for the current view.
     *
     * <p> It maps (x,y) coordinates from the view to sensor coordinates.
     */
    @Override
    @NonNull
    public MeteringPointFactory getMeteringPointFactory() {
        return meteringFactory;
    }

    @Override
    public SurfaceProvider2 getSurfaceProvider() {
        return surfaceProvider;
    }

    /**
     * Gets the {@link SKViewPort} based on the view's current size.
     *
     * @return the {@link SKViewPort} or {@code null} if the view has no display or has not been laid-out.
     */
    @UiThread
    @Nullable
    public SKViewPort getViewPort() {
        // Null until the view is attached to a display and has both dimensions non-zero.
        if (getDisplay() == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // Side effect: these become the reference size that onSizeChanged compares against.
        previewWidth = getWidth();
        previewHeight = getHeight();

        return new SKViewPort.Builder2(new Rational(getWidth(), getHeight()), 0)
                .setRotation(getScaleType())
                .build();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindCamera();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cameraController != null) {
            ((CameraXController) cameraController).detachPreview();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: if the last bind recorded 1080x1920 and the view becomes 1080x1440, the matrix
        // is recomputed and the camera rebound, which records 1080x1440.
        if (getWidth() != previewWidth || getHeight() != previewHeight) {
            Size size = new Size(getWidth(), getHeight());
            int layoutDirection = getLayoutDirection();
            // Before the first surface result the transform has no crop rect, computeMatrix
            // returns null and taps map to DEFAULT_POINT.
            meteringFactory.updateMatrix(size, layoutDirection);
            bindCamera();
        }
    }

    /**
     * Sets the camera controller for this view. A previously set, different controller is
     * detached first.
     */
    @UiThread
    public void setCameraController(@Nullable CameraController cameraController) {
        // Only a different controller is detached; setting the same one again just rebinds.
        if (this.cameraController != null && this.cameraController != cameraController) {
            ((CameraXController) this.cameraController).detachPreview();
        }
        // Set the controller and bind camera.
        this.cameraController = cameraController;
        bindCamera();
    }

    /**
     * With no renderer yet, the listener is only stored and gets attached by the next
     * onPreviewReady.
     */
    public void setCameraFrameAvailableListener(FrameListeners.FrameAvailableListener frameListener) {
        if (renderer != null) {
            if (this.frameListener != null) {
                renderer.removeFrameAvailableListener(this.frameListener);
                this.frameListener = null;
            }
            renderer.addFrameAvailableListener(frameListener);
        }
        this.frameListener = frameListener;
    }

    /**
     * Starts to meter regions and starts focus action.
     *
     * @param x x coordinator position
     * @param y y coordinator position
     * @return A future used to get the result of the metering.
     */
    @NonNull
    public ListenableFuture<MeteringResult> focusAndMeter(float x, float y, float width, long autoCancelDuration) {
        if (cameraController == null) {
            // Failure is reported through the future rather than thrown to the caller.
            return new FutureResults.ImmediateFailedFuture<>(new RuntimeException("Open Camera First"));
        }

        MeteringPoint previewMeteringPoint = meteringFactory.createViewPort(x, y, width);
        return ((CameraXController) cameraController).startFocusAndMetering(previewMeteringPoint, autoCancelDuration);
    }

    /**
     * Clearing the field makes repeated calls no-ops.
     */
    public void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    /**
     * The size argument is the surface resolution stored in the transform; the metering matrix is
     * then built for the view's own size.
     */
    public void applyResult(SurfaceRequest2.Result2 result, Size size, boolean frontCamera) {
        transform.update(result, size, frontCamera);
        // Reuses the parameter for the view size; e.g. a 1920x1080 surface is stored, then the
        // matrix is computed for a 1080x2160 view.
        size = new Size(getWidth(), getHeight());
        int layoutDirection = getLayoutDirection();
        meteringFactory.updateMatrix(size, layoutDirection);
    }

    /**
     * Reads the frame on screen back on the GL thread, cuts the region out of it and hands the
     * picture to the region's callback (null when the surface has no size yet). GL rows run
     * bottom-up, so the region is mapped with flip and the cut is turned upright afterwards.
     */
    public void takeSnapshot(@NonNull PhotoCropRegion region) {
        final GLSurfaceView surfaceView = getGLSurfaceView();
        // glReadPixels needs the GL context, so the read is queued onto the GL thread.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                int width = surfaceView.getWidth();
                int height = surfaceView.getHeight();
                Bitmap result = null;
                if (width > 0 && height > 0) {
                    // Four bytes per RGBA pixel; a 1080x1920 surface needs 8,294,400 bytes.
                    ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
                    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                    // Rewinds to position 0 so the copy into the bitmap starts at the first pixel.
                    pixels.rewind();
                    Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    frame.copyPixelsFromBuffer(pixels);
                    // The true flag maps the region into the bottom-up row order of the read-back
                    // pixels.
                    Rect rect = region.toPixelRect(width, height, true);
                    // Clips the region to the frame; a region fully outside leaves an empty rect
                    // and a null result.
                    rect.intersect(0, 0, width, height);
                    if (rect.width() > 0 && rect.height() > 0) {
                        Matrix upright = new Matrix();
                        // Flips vertically so the cut comes out top-down.
                        upright.postScale(1, -1);
                        result = Bitmap.createBitmap(frame, rect.left, rect.top, rect.width(), rect.height(), upright, false);
                    }
                    // The full frame is recycled only when it is not the bitmap being handed out.
                    if (result != frame) {
                        frame.recycle();
                    }
                }
                // The callback always runs on the GL thread, with null when nothing could be read
                // or cut.
                if (region.getCallback() != null) {
                    region.getCallback().onReceiveValue(result == null ? null : new ExportPhoto(result, null));
                }
            }
        });
        // Requests a render on the GL thread, which is also where the queued readback executes.
        surfaceView.requestRender();
    }
}
