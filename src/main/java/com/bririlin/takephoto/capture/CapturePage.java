/*
 * Camera capture screen built on the legacy android.hardware.Camera API. The UI thread inflates
 * the layout, handles button clicks and lifecycle calls, and posts numbered messages to a
 * dedicated HandlerThread. That thread's callback does all camera work in queue order: open,
 * create the preview SurfaceView, then on each surface change bind the display, pick preview and
 * picture sizes, start preview and auto-focus. The camera and surfaceHolder fields are shared
 * between the two threads. A JPEG from the shutter button is posted back to the main thread and
 * given to the presenter's flow processor, while album, close and skip delegate to the presenter.
 */
package com.bririlin.takephoto.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.bririlin.takephoto.impl.IPermissionChecker;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.view.FunctionBtn;
import com.bririlin.takephoto.view.SurfaceView4_3;
import com.bririlin.takephoto.view.TakeBtn;
import com.alrivik.services.permission.PermissionRequestManager;
import com.MelvaLor.Apollo.util.Assertions;
import app.takephoto2.PermissionCheckerImpl;
import app.takephoto.TakePhotoManager;
import shake.ShakeDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CapturePage extends FrameLayout implements CaptureView, View.OnClickListener {
    /**
     * Message codes for cameraHandler; each is handled by one case of the callback's process
     * method on the camera thread.
     */
    private static final int MSG_CAMERA_OPEN = 1;
    private static final int MSG_CAMERA_CLOSE = 2;
    private static final int MSG_CAMERA_SETUP = 3;
    private static final int MSG_CAMERA_SETUP_PREVIEW_SURFACE = 4;
    private static final int MSG_CAMERA_START_PREVIEW = 5;
    private static final int MSG_CAMERA_STOP_PREVIEW = 6;
    private static final int MSG_CAMERA_SETUP_PICTURE = 7;
    private static final int MSG_CAMERA_AUTO_FOCUS = 9;
    private static final int MSG_CAMERA_OPEN_PREVIEW_SURFACE = 10;

    /**
     * Registered on each new SurfaceView and removed from the old one in reopenCamera.
     */
    PreviewSurfaceCallback previewCallback;
    /**
     * Held as the empty interface type and cast to CapturePresenter wherever it is used, so any
     * other implementation fails at those casts.
     */
    CaptureContract presenter;
    private TakeBtn takeButton;
    private FunctionBtn albumButton;
    private FunctionBtn lightButton;
    private View closeButton;
    private View skipButton;
    SurfaceView surfaceView;
    ViewGroup previewWrapper;
    private IPermissionChecker permissionChecker;
    /**
     * Both must be granted before the camera is opened; the same array is passed to the permission
     * request in onResume.
     */
    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set on the camera thread when preview starts or stops; auto-focus requests are ignored while
     * it is false.
     */
    private boolean previewing = false;

    private HandlerThread cameraThread = null;
    /**
     * Runs on cameraThread's looper, so every camera call made here is serialized in the order the
     * messages were sent.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        private void process(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CAMERA_OPEN: {
                    int cameraID = msg.arg1;
                    // A second open while a camera is held is ignored; the field is only cleared
                    // by the close message.
                    if (camera == null) {
                        camera = Camera.open(cameraID);
                        // getCameraId is the only source of the id and returns the back camera id,
                        // so backCameraInfo is the one chosen.
                        Camera.CameraInfo info = cameraID == frontCameraId ? frontCameraInfo : backCameraInfo;

                        // Align the preview with the current display rotation
                        int orientation = 0;
                        try {
                            if (getContext() instanceof Activity) {
                                int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
                                int degrees = 0;
                                switch (rotation) {
                                    case Surface.ROTATION_0:
                                        degrees = 0;
                                        break;
                                    case Surface.ROTATION_90:
                                        degrees = 90;
                                        break;
                                    case Surface.ROTATION_180:
                                        degrees = 180;
                                        break;
                                    case Surface.ROTATION_270:
                                        degrees = 270;
                                        break;
                                }
                                // The front preview is mirrored, so the summed angle is negated:
                                // sensor 270 at display rotation 90 gives (270+90)%360 = 0, then
                                // (360-0)%360 = 0. The back camera subtracts instead: sensor 90 at
                                // rotation 0 gives 90.
                                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    orientation = (info.orientation + degrees) % 360;
                                    orientation = (360 - orientation) % 360;
                                } else {
                                    orientation = (info.orientation - degrees + 360) % 360;
                                }
                            }
                        } catch (Exception e) {
                            Assertions.failWith("", e);
                        }
                        // If the context is not an Activity or the lookup throws, the orientation
                        // stays 0.
                        camera.setDisplayOrientation(orientation);
                    }
                    break;
                }
                case MSG_CAMERA_CLOSE: {
                    try {
                        // The field is cleared before release so later messages see no camera even
                        // if release throws.
                        Camera temp = camera;
                        camera = null;
                        if (temp != null) {
                            temp.release();
                        }
                    } catch (Exception e) {
                        Assertions.failWith("closeCamera error", e);
                    }
                    break;
                }
                case MSG_CAMERA_SETUP: {
                    // surfaceChanged puts the surface width in arg1 and the height in arg2, so
                    // here height holds the surface width and the Point below is (surface height,
                    // surface width). A zero dimension skips setup, which also keeps
                    // chooseOptimalSize from dividing by zero.
                    int height = msg.arg1;
                    int width = msg.arg2;
                    if (camera == null || height == 0 || width == 0) {
                        break;
                    }

                    Camera.Parameters parameters = camera.getParameters();
                    List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                    List<Camera.Size> subSizes = new ArrayList<>();
                    for (Camera.Size size : sizes) {
                        //大于设置的最大值
                        if (size.width > TakePhotoManager.getInstance().getMaxSelectCount()) {
                            continue;
                        }
                        subSizes.add(size);
                    }
                    Camera.Size optimalSize = chooseOptimalSize(subSizes, new Point(width, height));
                    if (optimalSize == null) {
                        break;
                    }
                    parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                    boolean hasYUVFmt = false;
                    List<Integer> formats = parameters.getSupportedPreviewFormats();
                    if (formats != null && formats.contains(ImageFormat.NV21)) {
                        hasYUVFmt = true;
                    }
                    // Without NV21 support no callback buffers are queued, though start-preview
                    // still installs the buffer callback.
                    if (hasYUVFmt) {
                        parameters.setPreviewFormat(ImageFormat.NV21);
                        int w = optimalSize.width;
                        int h = optimalSize.height;
                        int format = parameters.getPreviewFormat();
                        PixelFormat pf = new PixelFormat();
                        PixelFormat.getPixelFormatInfo(format, pf);
                        // NV21 reports 12 bits per pixel, so a 640x480 preview needs 640*480*12/8
                        // = 460800 bytes per buffer.
                        int bufferSize = w * h * pf.bitsPerPixel / 8;
                        // Three buffers are queued for setPreviewCallbackWithBuffer;
                        // PreviewBufferRecycler hands each one back after its frame so frames keep
                        // arriving.
                        camera.addCallbackBuffer(new byte[bufferSize]);
                        camera.addCallbackBuffer(new byte[bufferSize]);
                        camera.addCallbackBuffer(new byte[bufferSize]);
                    }

                    // Re-applies the current flash choice, so a torch turned on earlier survives
                    // the new parameters.
                    parameters.setFlashMode(flashMode);
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(parameters);
                    break;
                }
                case MSG_CAMERA_SETUP_PICTURE: {
                    int height = msg.arg1;
                    int width = msg.arg2;
                    if (camera == null || height == 0 || width == 0) {
                        break;
                    }
                    Camera.Parameters parameters = camera.getParameters();
                    List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                    List<Camera.Size> subSizes = new ArrayList<>();
                    for (Camera.Size size : sizes) {
                        //大于设置的最大值
                        if (size.width > TakePhotoManager.getInstance().getMaxSelectCount()) {
                            continue;
                        }
                        subSizes.add(size);
                    }
                    // Same selection as for the preview, but over supported picture sizes, which
                    // sets the size of the JPEG that takePicture returns.
                    Camera.Size optimalSize = chooseOptimalSize(subSizes, new Point(width, height));
                    if (optimalSize == null) {
                        break;
                    }
                    parameters.setPictureSize(optimalSize.width, optimalSize.height);
                    camera.setParameters(parameters);
                    break;
                }
                case MSG_CAMERA_SETUP_PREVIEW_SURFACE: {
                    SurfaceHolder surfaceHolder = (SurfaceHolder) msg.obj;
                    setPreviewSurface(surfaceHolder);
                    Objects.toString(surfaceHolder);
                    break;
                }
                case MSG_CAMERA_START_PREVIEW: {
                    // surfaceDestroyed clears surfaceHolder on the main thread; checking it here
                    // avoids starting a preview for a surface that is gone.
                    if (camera == null || surfaceHolder == null) {
                        break;
                    }
                    // A new recycler is installed on each start so the buffers queued in setup are
                    // returned after every frame.
                    camera.setPreviewCallbackWithBuffer(new PreviewBufferRecycler(CapturePage.this));
                    camera.startPreview();
                    previewing = true;
                    break;
                }
                case MSG_CAMERA_STOP_PREVIEW: {
                    if (camera == null) {
                        break;
                    }
                    previewing = false;
                    camera.stopPreview();
                    break;
                }
                case MSG_CAMERA_AUTO_FOCUS:
                    // Ignored unless preview is running; the focus result is discarded and any
                    // exception from autoFocus is swallowed.
                    if (!previewing || camera == null || cameraHandler == null) {
                        break;
                    }
                    Camera.Parameters params = camera.getParameters();
                    if (params == null) {
                        break;
                    }
                    List<String> focusModes = params.getSupportedFocusModes();
                    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        try {
                            camera.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                case MSG_CAMERA_OPEN_PREVIEW_SURFACE: {
                    // Views must be created on the UI thread, so the new SurfaceView is posted
                    // there; because this runs after the open message on the same queue, the open
                    // has already finished when the view appears.
                    previewWrapper.post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = getContext();
                            surfaceView = new SurfaceView4_3(context);
                            // Index 0 places the preview beneath any other children of the
                            // wrapper.
                            previewWrapper.addView(surfaceView, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                            surfaceView.getHolder().addCallback(previewCallback);
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                process(msg);
            } catch (Exception e) {
                Assertions.failWith("", e);
            }
            return false;
        }
    };

    private Handler cameraHandler = null;
    private Camera camera;
    private Camera.CameraInfo frontCameraInfo = null;
    /**
     * -1 means no camera of that facing was found; when several share a facing, the last index
     * wins.
     */
    private int frontCameraId = -1;
    private Camera.CameraInfo backCameraInfo = null;
    private int backCameraId = -1;
    /**
     * Starts off; only the light button changes it, toggling between off and torch.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    /**
     * Starts at construction time, so clicks in the first 500 ms after the page is built are
     * ignored as well.
     */
    private long lastClickTime = System.currentTimeMillis();

    public CapturePage(@NonNull Activity activity, @NonNull CaptureContract presenter) {
        super(activity);
        this.permissionChecker = TakePhotoManager.getInstance().getPermissionChecker();
        previewCallback = new PreviewSurfaceCallback();
        this.presenter = presenter;

        // Each shake replaces any pending focus request with one new one, so a burst of shakes
        // does not pile up focus requests.
        ShakeDetector.getInstance(activity).setListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                if (cameraHandler != null) {
                    cameraHandler.removeMessages(MSG_CAMERA_AUTO_FOCUS);
                    cameraHandler.sendEmptyMessage(MSG_CAMERA_AUTO_FOCUS);
                }
            }
        });

        LayoutInflater.from(getContext()).inflate(R.layout.uapp_capture_main_4_3, this, true);
        takeButton = (TakeBtn) findViewById(R.id.take_photo);
        takeButton.setOnClickListener(this);

        albumButton = (FunctionBtn) findViewById(R.id.album);
        albumButton.setImageDrawable(R.drawable.uapp_camera_album);
        albumButton.setText("相册");
        albumButton.setOnClickListener(this);

        lightButton = (FunctionBtn) findViewById(R.id.light);
        lightButton.setOnClickListener(this);
        updateFlashButton();

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(this);

        // All camera work runs on this thread; the handler must exist before onResume queues the
        // open message.
        cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper(), handlerCallback);

        try {
            // Only ids and infos are recorded here; the camera itself is opened later through
            // reopenCamera.
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                    backCameraInfo = cameraInfo;
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                    frontCameraInfo = cameraInfo;
                }
            }
        } catch (Exception e) {
            Assertions.failWith("", e);
        }
        previewWrapper = (ViewGroup) findViewById(R.id.camera_preview_wrapper);
    }

    // Prefers the closest aspect ratio, then the closest width, then the larger width
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizes, Point preferredSize) {
        // The first size seeds the choice and an empty list returns null. For preferred
        // (1920,1080), ratio 1.778: 1280x720 beats 640x480 on ratio, and between 1920x1080 and
        // 1280x720 the ratios tie, so 1920x1080 wins with a width spread of 0 against 640.
        Camera.Size optimalSize = null;
        for (Camera.Size currentSize : sizes) {
            if (optimalSize == null) {
                optimalSize = currentSize;
                continue;
            }

            float optimalRatioDiff;
            float optimalRatio;
            float screenRatio = (1f * preferredSize.x) / preferredSize.y;

            // optimalRatio and optimalRatioDiff hold the candidate's values, while ratio and
            // ratioDiff hold the current best's.
            optimalRatio = (1f * currentSize.width) / currentSize.height;
            optimalRatioDiff = Math.abs(optimalRatio - screenRatio);

            float ratioDiff;
            float ratio = (1f * optimalSize.width) / optimalSize.height;
            ratioDiff = Math.abs(ratio - screenRatio);

            boolean replace = false;
            if (ratioDiff > optimalRatioDiff) {
                replace = true;
            } else if (ratioDiff < optimalRatioDiff) {
                replace = false;
            } else {
                int currentSpread = Math.abs(currentSize.width - preferredSize.x);
                int optimalSpread = Math.abs(optimalSize.width - preferredSize.x);

                if (currentSpread > optimalSpread) {
                    replace = false;
                } else if (currentSpread < optimalSpread) {
                    replace = true;
                } else {
                    // Equal distances above and below the target width keep the wider size.
                    replace = currentSize.width > optimalSize.width;
                }
            }
            if (replace) {
                optimalSize = currentSize;
            }
        }
        return optimalSize;
    }

    /**
     * The old SurfaceView is detached and removed first so its callback cannot drive setup for the
     * new camera; then open and preview-view creation are queued in that order. Returns quietly
     * when the camera thread was never set up.
     */
    final void reopenCamera() {
        if (cameraHandler == null) {
            return;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(previewCallback);
            previewWrapper.removeView(surfaceView);
            surfaceView = null;
        }
        cameraHandler.obtainMessage(MSG_CAMERA_OPEN, getCameraId(), 0).sendToTarget();
        cameraHandler.obtainMessage(MSG_CAMERA_OPEN_PREVIEW_SURFACE).sendToTarget();
    }

    private void updateFlashButton() {
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            lightButton.setImageDrawable(R.drawable.uapp_camera_light_off);
            lightButton.setTextColor(Color.WHITE);
        } else {
            lightButton.setImageDrawable(R.drawable.uapp_camera_light_on);
            lightButton.setTextColor(Color.rgb(0xff, 0xf2, 0x53));
        }
        lightButton.setText("补光");
    }

    /**
     * Only the back camera is ever requested; without one, -1 is returned and the open message
     * receives -1.
     */
    private int getCameraId() {
        if (backCameraId != -1) {
            return backCameraId;
        }
        Assertions.failWith("", new RuntimeException("No available camera id found."));
        return -1;
    }

    private IPermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    /**
     * Returns false when there is no checker, even if both permissions are granted, so onResume
     * then cancels instead of opening. Each permission is tested through PermissionRequestManager
     * and the first denied one ends the check.
     */
    private boolean isRequiredPermissionsGranted() {
        if (getPermissionChecker() == null) {
            return false;
        }
        for (String perm : permissions) {
            IPermissionChecker.PERMISSION_STATE state = PermissionRequestManager.getInstance().hasPermission(getContext(), perm)
                    ? IPermissionChecker.PERMISSION_STATE.PERMISSION_GRANTED
                    : IPermissionChecker.PERMISSION_STATE.PERMISSION_DENIED;
            if (state == IPermissionChecker.PERMISSION_STATE.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Skipped when the camera is not open or there is no holder; an IOException from binding is
     * swallowed, so start-preview still runs.
     */
    private void setPreviewSurface(@Nullable SurfaceHolder surfaceHolder) {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
        }
    }

    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        long current = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted click are dropped: a click at 1200 ms after
        // one at 1000 ms is ignored, and lastClickTime only moves on accepted clicks.
        if (current - lastClickTime < 500) {
            return;
        }
        lastClickTime = current;

        if (v == takeButton) {
            try {
                if (camera != null) {
                    Camera.Parameters p = camera.getParameters();
                    camera.setParameters(p);
                    // The four callbacks are shutter, raw, postview and JPEG; only the last does
                    // work, receiving the JPEG bytes.
                    camera.takePicture(new NoopShutterCallback(), new NoopPictureCallbackAlt(),
                            new NoopPictureCallback(), new PictureTakenCallback());
                }
            } catch (Exception e) {
                Assertions.failWith("takePhoto error", e);
            }
        } else if (v == albumButton) {
            ((CapturePresenter) presenter).chooseAlbumPicture();
        } else if (v == lightButton) {
            // The flash only changes while a camera is open; the mode is kept in flashMode so the
            // next parameter setup reapplies it.
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                } else {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                }
                p.setFlashMode(flashMode);
                camera.setParameters(p);
                updateFlashButton();
            }
        } else if (v == closeButton) {
            ((CapturePresenter) presenter).onCancel();
        } else if (v == skipButton) {
            ((CapturePresenter) presenter).onSkip();
        }
    }

    @Override
    public void onDestroy() {
        if (cameraHandler != null) {
            // Pending opens are dropped first so a queued open cannot run after this close.
            cameraHandler.removeMessages(MSG_CAMERA_OPEN);
            cameraHandler.sendEmptyMessage(MSG_CAMERA_CLOSE);
        }
    }

    @Override
    public void onPause() {
        if (cameraHandler != null) {
            cameraHandler.removeMessages(MSG_CAMERA_OPEN);
            cameraHandler.sendEmptyMessage(MSG_CAMERA_CLOSE);
        }
        // Shake detection stops with the camera and restarts in onResume.
        ShakeDetector.getInstance(getContext()).stop();
    }

    @Override
    public void onResume() {
        // With permissions granted the camera reopens directly; otherwise a request is made and
        // PermissionCallback reopens or cancels, while no checker or no Activity context cancels
        // the flow.
        if (isRequiredPermissionsGranted()) {
            reopenCamera();
        } else if (getContext() instanceof Activity) {
            if (getPermissionChecker() != null) {
                ((PermissionCheckerImpl) getPermissionChecker()).requestPermissions((Activity) getContext(), permissions, new PermissionCallback(this));
            } else if (presenter != null) {
                ((CapturePresenter) presenter).onCancel();
            }
        } else {
            ((CapturePresenter) presenter).onCancel();
        }
        ShakeDetector.getInstance(getContext()).start();

    }

    public void setPresenter(CaptureContract presenter) {
        this.presenter = presenter;
    }


    class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Objects.toString(holder);
            // Written on the main thread and read by the start-preview case on the camera thread.
            surfaceHolder = holder;
            if (cameraHandler != null) {
                // Any not-yet-run surface binding or preview start from an earlier change is
                // dropped before the whole sequence is queued again.
                cameraHandler.removeMessages(MSG_CAMERA_SETUP_PREVIEW_SURFACE);
                cameraHandler.removeMessages(MSG_CAMERA_START_PREVIEW);
                // Queue order matters: the display is bound and sizes are set before startPreview,
                // and focus is requested only after preview is running.
                cameraHandler.obtainMessage(MSG_CAMERA_SETUP_PREVIEW_SURFACE, holder).sendToTarget();
                cameraHandler.obtainMessage(MSG_CAMERA_SETUP, width, height).sendToTarget();
                cameraHandler.obtainMessage(MSG_CAMERA_SETUP_PICTURE, width, height).sendToTarget();
                cameraHandler.sendEmptyMessage(MSG_CAMERA_START_PREVIEW);
                cameraHandler.sendEmptyMessage(MSG_CAMERA_AUTO_FOCUS);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Objects.toString(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the holder makes a still-queued start-preview message skip; a running
            // preview is not stopped here.
            surfaceHolder = null;
        }

    }

    /**
     * volatile makes the latest holder set on the main thread visible to the camera thread.
     */
    private volatile SurfaceHolder surfaceHolder;

    private class NoopShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
        }
    }

    private class NoopPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }

    private class NoopPictureCallbackAlt implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }

    private class PictureTakenCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Camera callbacks arrive on the thread that opened the camera, here cameraThread, so
            // the result is posted to the main looper before reaching the flow processor.
            if (presenter == null) {
                return;
            }
            final CapturePresenter capturePresenter = (CapturePresenter) presenter;
            // Hand the picture over on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    capturePresenter.callback.process(capturePresenter.context, new Picture(0, null, data));
                }
            });
        }
    }
}
