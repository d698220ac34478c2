/*
 * Drives the rear camera for heart-rate detection. On start it requests camera permission; on a
 * grant it creates the camera and detector once and initializes the detector. After initialization
 * it binds preview and image analysis to the lifecycle owner. When the camera reports OPEN, the
 * torch turns on, unless manual touch mode is enabled, in which case the last requested torch
 * state is applied. setPreviewView must be called before permission is granted, because binding
 * reads the preview view.
 */
package heartrate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Rational;
import android.util.Size;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.context2.AppContextHolder;
import logging.AppLogger;
import app.camera.brightness.BarStateListener;
import com.alrivik.feature.study.main.camera.CameraController;
import app.util11.AssetCache;
import app.util11.ScanSession;
import app.util11.SwitchableLiveData;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.quamera.camerax.CameraXBinder;
import com.bririlin.quamera.camerax.CameraXController;
import com.bririlin.skcamera.SKCamera;
import com.bririlin.skcamera.core.SKCameraState;
import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.bririlin.skcamera.core.preview.SKViewPort;
import com.bririlin.skcamera.render.view.BasePreviewView;
import com.alrivik.feature.qrcode.QrCodeController;
import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.task.CameraPreloadTask;
import com.alrivik.ui.resource.ResourceUtil;
import app.support.MainThreadExecutor;

import camerainfo.CameraSessionConfig;

public class HeartRateCameraController implements BarStateListener {

    /**
     * Updated on each permission result, so it reflects the latest answer.
     */
    private boolean permissionGranted;
    @NonNull
    private final Context context;

    /**
     * Created on the first granted permission and reused after that.
     */
    private SKCamera camera;

    /**
     * Opened once in bindPreview and kept. Later binds reuse it.
     */
    @Nullable
    private CameraController cameraController;

    private SKCameraPreviewView previewView;

    private final LifecycleOwner lifecycleOwner;

    /**
     * Torch state last requested through updateManualTouch. It is applied when the camera opens in
     * manual mode.
     */
    private boolean manualTouchRequested = false;
    private boolean manualTouchEnabled = false;

    /**
     * Gets its source from the camera info in bindPreview and feeds handleCameraState.
     */
    private final SwitchableLiveData<SKCameraState> cameraStateLiveData = new SwitchableLiveData<>();

    public HeartRateCameraController(@NonNull Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        // Camera library initialization runs here, before any camera or detector is created.
        SkCameraInitializer.initSkCamera();
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setPreviewView(@NonNull SKCameraPreviewView previewView) {
        BasePreviewView previousPreviewView = this.previewView;
        if (previousPreviewView != null) {
            previousPreviewView.getRender().getClass();
        }
        this.previewView = previewView;
    }

    public void setManualTouch(boolean manual) {
        this.manualTouchEnabled = manual;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public boolean isManualTouchEnabled() {
        return manualTouchEnabled;
    }

    @SuppressLint("RestrictedApi")
    public ListenableFuture<Void> updateManualTouch(boolean enable) {
        if (manualTouchEnabled) {
            manualTouchRequested = enable;
        } else {
            return Futures.immediateFailedFuture(new RuntimeException("Not_enable_manual_touch"));
        }
        if (cameraController != null) {
            return ((CameraXController) cameraController).enableTorch(enable);
        } else {
            return Futures.immediateFuture(null);
        }
    }

    /**
     * The callback gets true or false from the permission result. On a grant it fires right away,
     * before detector initialization and preview binding finish. On a denial the default denied
     * dialog is also shown.
     */
    public void requestCameraPermission(@Nullable ValueCallback<Boolean> callback) {
        PermissionsUtil.requestCameraPermission(granted -> {
            if (granted) {
                permissionGranted = true;
                if (camera == null) {
                    camera = new SKCamera();
                    camera.selectDetector(CameraPreloadTask.getDefaultCameraComponent(
                            AppContextHolder.getAppContext()));
                }
                // Initialization is asynchronous. The listener runs on the main-thread executor,
                // where the preview is bound.
                ListenableFuture<ScanSession> detectorFuture = camera.getDetector().init(context);
                detectorFuture.addListener(() -> {
                    try {
                        ScanSession scanSession = detectorFuture.get();
                        // 一开始就绑定预览了
                        bindPreview();
                    } catch (Exception e) {
                        // A failed initialization is only logged. No preview is bound, even though
                        // the callback has already reported true.
                        AppLogger.error("", e);
                    }
                }, MainThreadExecutor.getInstance());
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
            } else {
                permissionGranted = false;
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
                PermissionsUtil.showDeniedDialogDefault(
                        AppContextHolder.getTopActivity(),
                        ResourceUtil.getString(R.string.permission_group_camera),
                        QrCodeController.CAMERA_PERMISSIONS,
                        "Camera_HeartRate");
            }

        }, true,
                ResourceUtil.getString(R.string.permission_dialog_camera_title),
                String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content),
                        "\u5fc3\u7387\u8840\u6c27\u68c0\u6d4b"),
                "Camera_HeartRate");
    }

    private void bindPreview() {
        // The fixed 300x300 size feeds the analysis config and, when the view has no viewport, a
        // 1:1 aspect ratio.
        Size previewSize = new Size(300, 300);
        AssetCache cameraSelector = SKCamera.rearSelector;
        CameraSessionConfig config = new CameraSessionConfig.Builder(context, cameraSelector, previewSize)
                .build();
        if (cameraController == null) {
            cameraController = camera.getDetector().openCamera(context);
            ((CameraXBinder) cameraController).bindLifecycle(lifecycleOwner);
            // Registered only on the first open, so repeated binds add no second state observer.
            cameraStateLiveData.observe(lifecycleOwner, this::handleCameraState);
        }
        SKViewPort port = previewView.getViewPort();
        // The fallback viewport uses the preview size's 300/300 ratio with rotation 1.
        if (port == null) {
            SKViewPort.Builder2 portBuilder = new SKViewPort.Builder2(
                    new Rational(previewSize.getWidth(), previewSize.getHeight()), 0);
            portBuilder.setRotation(1);
            port = portBuilder.build();
        }
        ((CameraXController) cameraController)
                .getCameraInfo()
                .observe(lifecycleOwner, cameraInfo -> cameraStateLiveData.setSource(cameraInfo.getCameraState()));
        ((CameraXBinder) cameraController).attachPreview(previewView.getSurfaceProvider(), port, previewView.getDisplay());
        ((CameraXController) cameraController).bindImageAnalysis(config);
    }

    /**
     * Only the OPEN state acts. It is called on each camera state change, so the torch is set
     * again whenever OPEN is reported.
     */
    private void handleCameraState(SKCameraState cameraState) {
        if (cameraState.getType() == SKCameraState.Type.OPEN) {
            if (manualTouchEnabled) {
                ((CameraXController) cameraController).enableTorch(manualTouchRequested);
            } else {
                ((CameraXController) cameraController).enableTorch(true);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
        // Every start requests permission again, which can re-run detector initialization and
        // preview binding.
        requestCameraPermission(null);
    }

    @Override
    public void onStop() {

    }
}
