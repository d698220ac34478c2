/*
 * Drives the camera behind the compass camera window: it opens a capture session, binds the
 * preview, takes photos into the image cache and controls zoom. Start-up has two triggers, the
 * permission grant in onCreate and each change of the shared front-camera LiveData, and both go
 * through startCamera, whose async init result feeds bindUseuCases. The session resolution comes
 * from the shared state's preview insets and capture mode. The camera controller is opened once
 * and then reused for later rebinds, photos and zoom. setPreviewView must run before the first
 * bind completes, because binding reads the preview view.
 */
package com.alrivik.feature.study.compass;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ExifInterface;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.quamera.camerax.CameraXBinder;
import com.bririlin.quamera.camerax.CameraXController;
import com.bririlin.skcamera.SKCamera;
import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.bririlin.skcamera.core.preview.SKViewPort;
import com.alrivik.feature.study.main.camera.CameraInfoUtils;
import com.alrivik.feature.study.main.camera.PreviewSizeSelector;
import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.task.CameraPreloadTask;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.LegacyImageUtils;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import camera.info.CameraInfoProvider;
import camerainfo.CameraSessionConfig;
import com.alrivik.feature.study.main.camera.CameraController;
import app.util11.AssetCache;
import app.util11.ScanSession;
import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import app.file2.FileUtils3;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.image2.ImageUtils2;
import app.camera.brightness.BarStateListener;
import app.support.MainThreadExecutor;
import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CompassCameraController implements BarStateListener{

    /**
     * Null until the first successful bind; takePhoto and the zoom methods check it and fall back
     * to a null result or 1.0 instead of failing.
     */
    @Nullable
    private CameraController cameraController;
    private SKCameraPreviewView previewView;
    @NonNull
    private final Context context;
    private SKCamera camera;
    /**
     * Shared with the presenter; its front-camera, preview-rect and capture-mode values decide how
     * each bind is configured.
     */
    private CompassCameraState state;
    private final LifecycleOwner lifecycleOwner;

    private CompassCameraResConfigManager resConfigManager;
    /**
     * Holds the last zoom animation so that a new animated request can cancel one that is still
     * running.
     */
    private ValueAnimator zoomAnimator;

    public CompassCameraController(Context context, LifecycleOwner lifecycleOwner,CompassCameraState compassCameraState) {
        this.context = context;
        this.resConfigManager = new CompassCameraResConfigManager();
        this.lifecycleOwner = lifecycleOwner;
        this.state = compassCameraState;
        SkCameraInitializer.initSkCamera();

        // The observer fires on each change of the front-camera flag, and for the current value
        // once the owner is started, so switching cameras re-runs the whole start and bind
        // sequence.
        compassCameraState.getFrontCamera().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                startCamera();
            }
        });
    }

    /**
     * The camera is created and its component selected only once, but each call re-runs the
     * detector init and a fresh bind, so this serves both the first start and camera switches.
     */
    private void startCamera(){
        if (camera == null){
            camera = new SKCamera();
            camera.selectDetector(CameraPreloadTask.getDefaultCameraComponent(AppContextHolder.getContext()));
        }

        final ListenableFuture<ScanSession> future = camera.getDetector()
                .init(context);

        // The listener runs on the main thread after the future completes, so get() returns
        // without blocking; any failure in init or binding is only logged, and the preview stays
        // unbound.
        future.addListener(() -> {
            try {
                ScanSession scanSession = future.get();
                // The front flag is read when init finishes, not when startCamera was called, so a
                // bind follows the latest value.
                bindUseuCases(scanSession, state.getFrontCamera().getValue());
            } catch (Exception ex) {
                Logger2.error("", ex);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Resolves the preview size and capture configuration, opens the camera controller if there is
     * none yet, then binds the preview and the session config to it.
     */
    private void bindUseuCases(ScanSession scanSession, boolean isFront) {
        Rect rect = state.getPreviewRect().getValue();
        // The dp insets are summed before conversion and then subtracted from the screen size; for
        // example, left and right insets of 16 dp at a factor of 3 give 96 px, so a 1080 px wide
        // screen leaves 984 px.
        int displayWidth = ScreenUtil.getScreenWidth() - (DimenUtil.dpToPx(rect.left + rect.right));
        int displayHeight = ScreenUtil.getScreenHeight() - (DimenUtil.dpToPx(rect.top + rect.bottom));
        Size previewSize = new Size(displayWidth, displayHeight);
        CaptureModeConfig previewConfig = null;
        String currentMode = state.getCaptureMode().getValue();
        // The front camera takes the default config; only the rear path inspects real sensor
        // sizes.
        if (isFront) {
            previewConfig = resConfigManager.getDefaultConfig();
        } else {
            try {
                List<CameraInfoProvider> availableCameras = scanSession.decode(new AssetCache(1, 0));
                CameraInfoUtils.filter(availableCameras);
                CameraInfoProvider backCameraInfo = null;
                // Only the first camera left after filtering is used; a null or empty list leads
                // to the default config.
                if (availableCameras != null && !availableCameras.isEmpty()) {
                    backCameraInfo = availableCameras.get(0);
                }
                if (backCameraInfo == null) {
                    previewConfig = resConfigManager.getDefaultConfig();
                } else {
                    CameraCharacteristics characteristics = backCameraInfo.getCameraCharacteristics();
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {
                        Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
                        // Unboxing a missing orientation throws, and the catch below then leaves
                        // previewConfig null so the default is used.
                        int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                        if (sizes != null) {
                            List<Size> supportSize = Arrays.asList(sizes);
                            // The selector gets the manager's mode configs with the JPEG sizes and
                            // sensor orientation at a 4:3 ratio; the config for the current mode
                            // is then read back from the manager.
                            PreviewSizeSelector.selectPreviewSize(PreviewSizeSelector.ratio4x3,
                                    resConfigManager.getCaptureModeConfigs(),
                                    supportSize,
                                    sensorOrientation);
                            previewConfig = resConfigManager.getConfigForMode(currentMode);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error("", e);
            }
            // Covers a missing stream map, null sizes, a null from getConfigForMode and any caught
            // exception, so previewConfig is non-null below.
            if (previewConfig == null) {
                previewConfig = resConfigManager.getDefaultConfig();
            }
        }

        AssetCache cameraSelector = isFront ? SKCamera.frontSelector : SKCamera.rearSelector;

        // The session combines the screen-derived preview size with the chosen config's actual and
        // output sizes.
        CameraSessionConfig.Builder builder = new CameraSessionConfig.Builder(context, cameraSelector,
                previewSize);
        builder.setActualSize(previewConfig.getActualSize());
        builder.setOutputSize(previewConfig.getOutputSize());
        CameraSessionConfig session = builder.build();

        // The controller is opened and tied to the lifecycle only once; binds after a camera
        // switch reuse it and only rebind the preview and the session.
        if (cameraController == null) {
            cameraController = camera.getDetector().openCamera(context);
            ((CameraXBinder) cameraController).bindLifecycle(lifecycleOwner);
        }
        // previewView must already be set here; otherwise this throws, and startCamera's listener
        // only logs the error.
        SKViewPort viewPort = previewView.getViewPort();
        // When the preview view has no view port, one is built from the display aspect ratio with
        // 90° rotation.
        if (viewPort == null) {
            final SKViewPort.Builder2 builder2 = new SKViewPort.Builder2(
                    new Rational(displayWidth, displayHeight), 0);
            builder2.setRotation(Surface.ROTATION_90);
            viewPort = builder2.build();
        }
        ((CameraXBinder) cameraController).bindPreview(previewView.getSurfaceProvider(), viewPort,
                previewView.getDisplay());
        ((CameraXController) cameraController).updateSessionConfig(session);
    }

    /**
     * Captures a photo, writes it to a temp file and registers it in the cache. The callback gets
     * the cache entry, or null on any failure, from the worker executor; with a null callback
     * nothing happens at all.
     */
    public void takePhoto(ValueCallback<CacheItem.SmartImageCache> callback, boolean mirror){
        if (callback == null){
            return;
        }
        if (cameraController == null){
            callback.onReceiveValue(null);
            return;
        }
        // Captured at request time, so a camera switch during capture does not change the
        // mirroring decision.
        final boolean isFront = state.getFrontCamera().getValue();
        ((CameraXBinder) cameraController).takePicture(false, ThreadManager.getWorkerExecutor(), new FrameCallback() {
            @Override
            public void onError(@NonNull Exception e) {
                callback.onReceiveValue(null);
            }

            @Override
            public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] bytes) {
                try {
                    // Mirroring happens only for the front camera, only when it is requested, and
                    // only when the EXIF orientation is not already a horizontal flip; a rear shot
                    // with mirror true is saved unchanged.
                    boolean needMirror = isFront && mirror;
                    if (needMirror && ImageUtils2.getExifOrientationFromBytes(bytes) != ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
                        String tmpFilePath = ProImageUtils.saveToTempFile(
                                ProImageUtils.decodeBytesMirrored(bytes, 9999L, frame.getRotation()));
                        File outFile = new File(tmpFilePath);
                        CacheItem.SmartImageCache imageCache = new CacheItem.SmartImageCache();
                        imageCache.setPath(outFile.getAbsolutePath());
                        // 1000 * 60 * 60 * 24 = 86,400,000 ms, so cache entries live for one day.
                        imageCache.setTtl(1000 * 60 * 60 * 24L);
                        CacheManager.getInstance().getCacher().add(imageCache);
                        callback.onReceiveValue(imageCache);
                    } else {
                        String picPath = LegacyImageUtils.createTempFilePath("face_blend_cache_pic");
                        File outFile = FileUtils3.createFile(picPath);
                        FileUtils3.writeBytes(outFile, bytes, false);
                        CacheItem.SmartImageCache imageCache = new CacheItem.SmartImageCache();
                        imageCache.setPath(outFile.getAbsolutePath());
                        imageCache.setTtl(1000 * 60 * 60 * 24L);
                        CacheManager.getInstance().getCacher().add(imageCache);
                        callback.onReceiveValue(imageCache);
                    }
                } catch (Throwable th) {
                    callback.onReceiveValue(null);
                }
            }
        });
    }

    /**
     * Returns the controller's current zoom ratio, not a fixed starting value, and returns 1.0
     * when there is no controller or zoom state yet.
     */
    public float getDefaultZoom(){
        if (cameraController != null && ((CameraXController) cameraController).getZoomState() != null
                && ((CameraXController) cameraController).getZoomState().getValue() != null){
            return ((CameraXController) cameraController).getZoomState().getValue().getZoomRatio();
        }else {
            return 1.0f;
        }
    }

    /**
     * Uses the same null checks as getDefaultZoom, so before binding the max, min and current zoom
     * all read 1.0.
     */
    public float getMaxZoom(){
        if (cameraController != null && ((CameraXController) cameraController).getZoomState() != null
                && ((CameraXController) cameraController).getZoomState().getValue() != null){
            return ((CameraXController) cameraController).getZoomState().getValue().getMaxZoomRatio();
        }else {
            return 1.0f;
        }
    }

    public float getMinZoom(){
        if (cameraController != null && ((CameraXController) cameraController).getZoomState() != null
                && ((CameraXController) cameraController).getZoomState().getValue() != null){
            return ((CameraXController) cameraController).getZoomState().getValue().getMinZoomRatio();
        }else {
            return 1.0f;
        }
    }

    /**
     * Does nothing until the zoom state exists. The target is clamped to the reported range: with
     * min 1.0 and max 8.0, a request of 10 becomes 8 and a request of 0.5 becomes 1.0.
     */
    public void setZoomRatio(float ratio, boolean anim){
        if (cameraController == null || ((CameraXController) cameraController).getZoomState() == null
                || ((CameraXController) cameraController).getZoomState().getValue() == null){
            return;
        }

        float minRatio = ((CameraXController) cameraController).getZoomState().getValue().getMinZoomRatio();
        float maxRatio = ((CameraXController) cameraController).getZoomState().getValue().getMaxZoomRatio();
        if (ratio < minRatio){
            ratio = minRatio;
        }else if (ratio > maxRatio){
            ratio = maxRatio;
        }
        if (anim){
            // A running animation is cancelled so that two animators do not set the zoom
            // alternately.
            if (zoomAnimator != null && zoomAnimator.isRunning()) {
                zoomAnimator.cancel();
            }
            // Starts from the current ratio and moves linearly to the target over 700 ms, setting
            // the zoom on each frame.
            zoomAnimator =
                    ValueAnimator.ofFloat(getDefaultZoom(), ratio);
            zoomAnimator.setDuration(700);
            zoomAnimator.setInterpolator(new LinearInterpolator());
            zoomAnimator.addUpdateListener(
                    animation -> {
                        // Errors during a frame update are swallowed, so the animation runs to its
                        // end.
                        try {
                            float value = ((Float) animation.getAnimatedValue()).floatValue();
                            if (cameraController != null){
                                ((CameraXController) cameraController).setZoomRatio(value);
                            }
                        } catch (Throwable th) {
                        }
                    });
            zoomAnimator.start();
        }else {
            ((CameraXController) cameraController).setZoomRatio(ratio);
        }
    }

    @Override
    public void onCreate() {
        // Asks for camera permission; on grant the camera starts, and on denial the default denied
        // dialog is shown for the camera permission group.
        PermissionsUtil.requestCameraPermission(
                granted -> {
                    if (granted) {
                        startCamera();
                    } else {
                        String groupName = ResourceUtil.getString(R.string.permission_group_camera);
                        String[] permissions = {
                                "android.permission.CAMERA",
                        };
                        PermissionsUtil.showDeniedDialogDefault(context, groupName, permissions, "Camera_FaceBlend");
                    }
                },
                true,
                ResourceUtil.getString(R.string.permission_dialog_camera_title),
                String.format(
                        ResourceUtil.getString(R.string.permission_dialog_camera_content),
                        "文档工具"), "Camera_FaceBlend");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Must be called before camera init completes, because bindUseuCases reads this view's view
     * port and surface provider.
     */
    public void setPreviewView(@NonNull SKCameraPreviewView previewView) {
        if (this.previewView != null) {
            this.previewView.getRender();
        }
        this.previewView = previewView;
    }
}
