/*
 * Runs the camera session for the study capture screen. preloadCamera picks a detector component
 * and waits on its init future, then startCamera opens a controller, binds it to the lifecycle and
 * pushes a capture configuration built from the current mode config and a computed preview size.
 * Zoom, flash and torch choices are cached in fields and reapplied whenever a controller exists;
 * setZoom clamps to the live ZoomState range and can animate. Every shot goes through
 * captureWithFocus, which waits on an optional focus-and-meter future; takePicture chains extra
 * shots by recursing with a smaller id and moving the request's focus anchor. Most operations do
 * nothing, or fail their future, until startCamera has set cameraController.
 */
package com.alrivik.feature.study.main.camera.base;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.SystemClock;
import android.util.Size;
import android.view.Display;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.math.MathUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.quamera.camerax.CameraXBinder;
import com.bririlin.quamera.camerax.CameraXController;
import com.bririlin.skcamera.SKCamera;
import com.bririlin.skcamera.analysis.Analyzer;
import com.bririlin.skcamera.analysis.DetectorManager;
import com.bririlin.skcamera.core.SKCameraState;
import com.bririlin.skcamera.core.preview.SKViewPort;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraInfoCollector;
import com.alrivik.feature.study.main.camera.CameraInfoStatTask;
import com.alrivik.feature.study.main.camera.DebugPhotoSaver;
import com.alrivik.feature.study.main.camera.DelegatingCaptureCallback;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.PreviewSizeSelector;
import com.alrivik.feature.study.main.camera.ZoomStatReporter;
import com.alrivik.feature.study.main.camera.camerax.GestureCameraPreviewView;
import com.alrivik.feature.study.main.camera.camerax.GesturePreviewViewListener;
import com.alrivik.model.SettingFlags;
import com.alrivik.startup.task.CameraPreloadTask;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import appbase.DebugAssert;
import com.alrivik.feature.study.main.camera.CameraController;
import app.util11.ScanSession;
import app.util11.ScanProvider;
import app.util11.AssetCache;
import app.util11.SwitchableLiveData;
import camera.info.CameraInfoProvider;
import camerainfo.CaptureConfig;
import camera.info.MeteringResult;
import ui.ZoomState;
import camera.frame.CameraConstants;
import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import cms.PelreTo;
import app.support.MainThreadExecutor;
import app.camera.stat2.CameraLaunchTracker;
import app.camera.stat2.CameraTechStat;
import app.prefs2.SharedPrefs;
import camera.SurfaceProvider2;
import app.sysinfo.ScreenUtil;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * previewView, previewSize, context, statTracker, services and capturing are not declared here and
 * come from AbstractCameraSession; the preview view is shared between this class and that base.
 */
public class StudyCameraController extends AbstractCameraSession implements CameraController {

    /**
     * Set by the preview's zoom-change callback and cleared whenever a shot is dispatched.
     */
    protected boolean zooming;
    /**
     * True from a user tap-to-focus until the next shot or resetCaptureState; while set, the
     * detected focusPoints are ignored at capture so the user's focus is kept.
     */
    protected boolean tapFocusing;

    /**
     * Null until startCamera runs; each use checks for null and then casts it to CameraXController
     * or CameraXBinder.
     */
    @Nullable
    protected CameraController cameraController;

    private Analyzer analyzer;
    /**
     * Auto zoom raises the zoom 0.5 above baseZoom; zoomRestorePending records that this was done
     * so that turning auto zoom off returns to baseZoom.
     */
    private boolean autoZoomEnabled;
    private boolean zoomRestorePending;
    /**
     * -1 means no zoom ratio has been read yet; syncZoom fills it in and setAutoZoom ignores
     * requests while it is still -1.
     */
    private float baseZoom = -1.0F;
    /**
     * Cached output of applyFlashMode (2 is also its default branch); syncZoom pushes these to the
     * controller again after it is ready.
     */
    private int flashMode = 2;
    private boolean torchEnabled = false;

    /**
     * Normalized (0..1) corner points of a detected region, written by setFocusPoints; readers use
     * them only when exactly four are present.
     */
    private volatile PointF[] focusPoints;

    /**
     * Always one of photoModeConfig or videoModeConfig; its getLensFacing value serves as the
     * capture mode index for controlModel lookups.
     */
    @NonNull
    private AssetCache currentConfig;
    /**
     * CaptureModeConfig for the index in currentConfig; it supplies picture sizes to
     * createCaptureBuilder and the aspect ratio to resolvePreviewSize.
     */
    private CaptureModeConfig captureConfig;

    @NonNull
    private final SKCamera camera;
    private final CameraControlVModel controlModel;

    private static final float RATIO_4_3 = 4f / 3f;
    private ValueAnimator zoomAnimator;

    /**
     * Reused scratch storage: mapBuffer holds four mapped x,y pairs, so toFocusPoint can only take
     * four points.
     */
    private final RectF previewRect = new RectF();
    private final float[] mapBuffer = new float[8];
    /**
     * Registered in the constructor, so any flash mode already held by the view model is applied
     * and cached before the camera opens.
     */
    private final Observer<Integer> flashModeObserver = mode -> applyFlashMode(this, mode);
    private final MutableLiveData<IStudyCameraSession.TapFocusState> tapFocusState = new MutableLiveData<>(IStudyCameraSession.TapFocusState.START);
    /**
     * Its source is switched to the opened camera's state inside the camera-info observer in
     * startCamera; before that it emits nothing.
     */
    private final SwitchableLiveData<SKCameraState> cameraStateLiveData = new SwitchableLiveData<>();
    private final LifecycleOwner lifecycleOwner;
    /**
     * switchCaptureMode selects the photo config for capture mode 1 and the video config for every
     * other mode; a new controller starts in the photo config.
     */
    private final AssetCache photoModeConfig = new AssetCache(100, 1);
    private final AssetCache videoModeConfig = new AssetCache(2, 0);

    /**
     * Set by startCamera; createCaptureBuilder asserts it is non-null, so builders can only be
     * made after the camera session is known.
     */
    private ScanSession cameraOpenResult;
    /**
     * Written only through setCameraReady; until it is true setAutoZoom only stores the requested
     * flag.
     */
    private volatile boolean cameraReady;
    /**
     * 0 means not yet decided; the first builder that sees ZSL support turns 0 into -1, and only a
     * value of 1 selects capture mode 1.
     */
    private int zslMode = 0;

    private final Observer<SKCameraState> cameraStateObserver = new CameraErrorObserver();
    private final Observer<Boolean> enableObserver = new PreviewStateObserver(this);

    /**
     * currentConfig must be assigned before captureConfig is looked up, because the lookup index
     * comes from it; both observers live only as long as lifecycleOwner.
     */
    public StudyCameraController(@NonNull Context context, @NonNull CameraTechStat statTracker, @NonNull ExtendedViewModelHub services, StudyCameraWindowConfig config, LifecycleOwner lifecycleOwner) {
        super(context, statTracker, services, config);
        this.controlModel = services.getViewModel(CameraControlVModel.class);
        this.camera = new SKCamera();
        this.lifecycleOwner = lifecycleOwner;
        this.currentConfig = photoModeConfig;
        this.controlModel.getFlashMode().observe(lifecycleOwner, flashModeObserver);
        this.captureConfig = controlModel.getConfigByIndex(currentConfig.getLensFacing());
        cameraStateLiveData.observe(lifecycleOwner, cameraStateObserver);
    }

    /**
     * Called once the init future has completed, so result.get() returns at once; any exception
     * from it or from startCamera is reported through DebugAssert and leaves the camera unopened.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    private void onCameraProviderReady(@NonNull ListenableFuture<ScanSession> result) {
        String methodLogMsg = "init camera error";
        // Launch timing is recorded before the work starts so the stat covers only the time until
        // this callback arrived.
        CameraLaunchTracker.cameraxCallTime = CameraLaunchTracker.recordTime(CameraLaunchTracker.cameraxCallTime, "sCameraXCallbackTime");
        try {
            statTracker.getConfig().begin("start_main");
            ScanSession cropContext = result.get();
            startCamera(cropContext);
            statTracker.getConfig().end("start_main");
        } catch (Exception e) {
            DebugAssert.failWithException(methodLogMsg, e);
        }
    }

    /**
     * Opens the camera for an initialized session and wires the controller to the preview,
     * lifecycle, capture config, camera info and zoom stream.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    private void startCamera(@NonNull ScanSession cropContext) {
        SKCamera skCamera = camera;
        CameraLaunchTracker.log("startCameraInner");
        this.cameraOpenResult = cropContext;
        // Reporting is wrapped in its own try so that a failure here, including iterator().next()
        // on an empty camera list, only asserts and the camera still opens.
        try {
            CameraInfoCollector.reportCameraInfo(cropContext.getResults());
            List<CameraInfoProvider> cameraInfos = cropContext.decode(currentConfig);
            ScanProvider scanProvider = skCamera.getDetector();
            CameraInfoProvider first = cameraInfos.iterator().next();
            reportCameraDetails(first, scanProvider);
        } catch (Exception e) {
            DebugAssert.failWithException("", e);
        }
        statTracker.getConfig().begin("camera_opening");
        statTracker.getConfig().begin("camera_open");

        // Re-reads the mode config because the mode may have changed between construction and
        // opening.
        int captureMode = currentConfig.getLensFacing();
        captureConfig = controlModel.getConfigByIndex(captureMode);
        CameraLaunchTracker.startCameraTime = CameraLaunchTracker.recordTime(CameraLaunchTracker.startCameraTime, "sStartCameraTime");
        // previewSize must be resolved first because createCaptureBuilder passes it to the builder
        // and to the analyzer.
        previewSize = resolvePreviewSize(captureConfig, currentConfig.getLensFacing());
        CaptureConfig.Builder builder = createCaptureBuilder();

        // bind preview view
        cameraController = skCamera.getDetector().openCamera(context);
        // The preview gets the controller before lifecycle binding so it can render as soon as
        // frames arrive.
        previewView.setCameraController(cameraController);
        ((CameraXBinder) cameraController).bindLifecycle(lifecycleOwner);
        ((CameraXController) cameraController).updateCaptureConfig(builder.build());
        ((CameraXController) cameraController).getCameraInfo().observe(lifecycleOwner, cameraInfo -> {
            // Lens facing is posted on every camera info emission, but state and orientation are
            // updated only when characteristics are present.
            controlModel.getCameraIndex().postValue(cameraInfo.getLensFacing());
            CameraCharacteristics characteristics = cameraInfo.getCameraCharacteristics();
            if (characteristics == null) {
                DebugAssert.failWithMessage("get camera characteristics error");
                return;
            }
            cameraStateLiveData.setSource(cameraInfo.getCameraState());
            controlModel.setCurrentOrientation(characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
        });
        // Zoom updates from the controller are forwarded to the view model's switchable zoom
        // stream.
        this.controlModel.getZoomStream().setSource(((CameraXController) cameraController).getZoomStream());
    }

    /**
     * Animates the zoom linearly over 500 ms from the current ratio to lastZoom; a running
     * animation is cancelled first so only one drives the zoom, and the completer is handed to the
     * end listener with the target value.
     */
    public static Object animateZoom(StudyCameraController controller, float lastZoom, CallbackToFutureAdapter.Completer resultCompleter) {
        if (controller.zoomAnimator != null && controller.zoomAnimator.isRunning()) {
            controller.zoomAnimator.cancel();
        }
        float currentZoom = controller.getCurrentZoom();

        controller.zoomAnimator = ValueAnimator.ofFloat(currentZoom, lastZoom);
        controller.zoomAnimator.setDuration(500);
        controller.zoomAnimator.setInterpolator(new LinearInterpolator());
        controller.zoomAnimator.addUpdateListener(new ZoomAnimationListener(controller));
        controller.zoomAnimator.addListener(new ZoomAnimatorListener(controller, resultCompleter, lastZoom));
        controller.zoomAnimator.start();

        return null;
    }

    /**
     * Runs when the camera becomes usable: records the current ratio as baseZoom, reapplies auto
     * zoom without animation, then always pushes the cached torch and flash settings, even when
     * the zoom state is missing.
     */
    static void syncZoom(StudyCameraController controller) {
        if (controller.cameraController == null) {
            DebugAssert.fail();
            return;
        }

        if (((CameraXController) controller.cameraController).getZoomState() == null || ((CameraXController) controller.cameraController).getZoomState().getValue() == null) {
            DebugAssert.fail();
        } else {
            // Example: with a ratio of 1.0 and a range of 1.0 to 8.0 and auto zoom on, baseZoom
            // becomes 1.0 and the zoom jumps to 1.5.
            controller.baseZoom = ((CameraXController) controller.cameraController).getZoomState().getValue().getZoomRatio();
            if (controller.autoZoomEnabled) {
                controller.zoomRestorePending = true;
                controller.setZoom(MathUtils.clamp(controller.baseZoom + 0.5F, ((CameraXController) controller.cameraController).getZoomState().getValue().getMinZoomRatio(), ((CameraXController) controller.cameraController).getZoomState().getValue().getMaxZoomRatio()), false);
            }
        }
        ((CameraXController) controller.cameraController).enableTorch(controller.torchEnabled);
        ((CameraXController) controller.cameraController).setFlashMode(controller.flashMode);
    }

    static void setCameraReady(StudyCameraController controller, boolean ready) {
        controller.cameraReady = ready;
    }

    /**
     * Before the camera is ready the flag is only stored and syncZoom applies it later; once ready
     * but before baseZoom is known, the request is dropped without storing it.
     */
    public void setAutoZoom(boolean currentAutoZoom) {
        if (!cameraReady || cameraController == null) {
            this.autoZoomEnabled = currentAutoZoom;
            return;
        }
        if (baseZoom == -1) {
            return;
        }
        if (autoZoomEnabled == currentAutoZoom) {
            return;
        }
        autoZoomEnabled = currentAutoZoom;
        LiveData<ZoomState> cameraState2 = ((CameraXController) cameraController).getZoomState();
        if (cameraState2 == null) {
            return;
        }
        ZoomState zoomState = cameraState2.getValue();
        if (zoomState == null) {
            return;
        }
        // Example: baseZoom 2.0 with a maximum of 2.3 clamps to 2.3; if the zoom is already 2.3
        // nothing moves and zoomRestorePending stays false, so turning auto zoom off later will
        // not reset the zoom.
        float clamped = MathUtils.clamp(baseZoom + 0.5F, zoomState.getMinZoomRatio(), zoomState.getMaxZoomRatio());
        if (currentAutoZoom && clamped != zoomState.getZoomRatio()) {
            zoomRestorePending = true;
            // The unclamped value is passed because setZoom clamps it again against the same
            // range.
            this.setZoom(baseZoom + 0.5F, true);
        } else if (zoomRestorePending) {
            zoomRestorePending = false;
            this.setZoom(baseZoom, true);
        }
    }

    /**
     * Rebuilds the preview size and capture config when the mode index or its config object
     * changes; the config check compares references, so a new config object for the same index
     * also triggers a rebuild.
     */
    public void switchCaptureMode(int captureMode) {
        if (cameraController == null) {
            return;
        }
        int oldCaptureMode = currentConfig.getLensFacing();
        CaptureModeConfig newConfig = controlModel.getConfigByIndex(captureMode);
        boolean captureModeChange = false;
        if (captureMode != oldCaptureMode || captureConfig != newConfig) {
            captureModeChange = true;
        }

        AssetCache newScanRequest = captureMode == 1 ? photoModeConfig : videoModeConfig;

        if (captureModeChange) {
            currentConfig = newScanRequest;
            this.captureConfig = newConfig;
            // For mode 1 resolvePreviewSize also saves the ratio to preferences; previewSize must
            // be updated before the builder reads it.
            previewSize = resolvePreviewSize(newConfig, captureMode);
            CaptureConfig.Builder captureBuilder = createCaptureBuilder();
            ((CameraXController) cameraController).updateCaptureConfig(captureBuilder.build());
        }
    }

    /**
     * Only builders created after this call use the analyzer, and createCaptureBuilder casts it to
     * DetectorManager.
     */
    public void setAnalyzer(Analyzer analyzer2) {
        this.analyzer = analyzer2;
    }

    public void setPreviewView(@NonNull GestureCameraPreviewView view) {
        if (this.previewView != null) {
            this.previewView.getRender();
        }
        this.previewView = view;
        // The listener reports gestures back into this controller's focus and zoom flags.
        view.setListener(new GesturePreviewViewListener() {
            @Override
            public void onTapToFocus(float x, float y, ListenableFuture<MeteringResult> focusFuture) {
                // Marks a user focus and restarts the published state at START;
                // TapFocusResultListener handles the metering result on the main thread.
                tapFocusing = true;
                tapFocusState.setValue(IStudyCameraSession.TapFocusState.START);
                focusFuture.addListener(new TapFocusResultListener(StudyCameraController.this), MainThreadExecutor.getInstance());
            }

            @Override
            public void onZoomFinished(float zoom, GesturePreviewViewListener.ZoomTrigger trigger) {
                // zoom statistics are best effort only
                try {
                    // Any exception, such as a missing current sub tab, is swallowed so a failed
                    // stat never disturbs zooming.
                    ZoomStatReporter.reportZoomChange(services.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue()
                                    .getUniqueTabId(), zoom,
                            trigger == GesturePreviewViewListener.ZoomTrigger.SCALE_GESTURE ? "pinch" : "clickOrDrag");
                } catch (Exception e) {
                }
            }

            @Override
            public void onZoomChanged(float zoom, GesturePreviewViewListener.ZoomTrigger trigger) {
                zooming = true;
            }
        });
        // Publishes the preview bounds as window x, window y, width and height every time the view
        // is laid out.
        this.previewView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int[] location = new int[2];
            previewView.getLocationInWindow(location);
            int[] bounds = {location[0], location[1], previewView.getWidth(), previewView.getHeight()};
            controlModel.getPreviewLocation().setValue(bounds);
        });
        // When the controller already exists the surface provider is attached here, so a view set
        // after startCamera still receives frames.
        if (cameraController != null) {
            if (this.previewView != null && this.previewView.getViewPort() == null) {
                SurfaceProvider2 surfaceProvider = this.previewView.getSurfaceProvider();
                SKViewPort viewPort = this.previewView.getViewPort();
                Display display = this.previewView.getDisplay();
                ((CameraXBinder) cameraController).setSurfaceProvider(surfaceProvider, viewPort, display);
            }
        }
        LiveData<Boolean> previewEnable = services.getViewModel(CameraControlVModel.class).getPreviewEnable();
        // The observer is removed before it is added again so repeated calls do not register it
        // twice.
        previewEnable.removeObserver(enableObserver);
        services.getViewModel(CameraControlVModel.class).getPreviewEnable().observe(lifecycleOwner, enableObserver);
    }

    /**
     * Builds a capture config from currentConfig, previewSize, captureConfig sizes, ZSL support of
     * the first camera and the optional analyzer.
     */
    private CaptureConfig.Builder createCaptureBuilder() {
        String logString = "";
        DebugAssert.assertTrue(cameraOpenResult != null);
        boolean isZslEnable;
        // A failed decode or an empty camera list counts as no ZSL support, which keeps capture
        // mode 0.
        try {
            CameraInfoProvider cameraInfo = cameraOpenResult.decode(currentConfig).iterator().next();
            isZslEnable = cameraInfo.isZslSupported();
        } catch (Exception e) {
            DebugAssert.failWithException(logString, e);
            isZslEnable = false;
        }

        CaptureConfig.Builder builder = new CaptureConfig.Builder(context, currentConfig, previewSize);
        builder.setTargetSize(new Size(1500, 2000));
        // capture mode 1 needs ZSL support and an explicit opt-in (zslMode == 1)
        int captureMode = 0;
        if (isZslEnable) {
            if (zslMode == 0) {
                zslMode = -1;
            }
            if (zslMode == 1) {
                captureMode = 1;
            }
        }
        builder.setCaptureMode(captureMode);
        // The actual size chosen by the selector takes priority over the expected size; JPEG
        // quality and both sizes are set only when one of them exists.
        Size dateSize = captureConfig.actualSize != null ? captureConfig.actualSize : captureConfig.expectSize;
        if (dateSize != null) {
            builder.setJpegQuality(95);
            builder.setPictureSize(captureConfig.actualSize != null ? captureConfig.actualSize : captureConfig.expectSize);
            // The secondary size prefers outputSize and falls back to maxSize.
            builder.setSecondarySize(captureConfig.outputSize != null ? captureConfig.outputSize : captureConfig.maxSize);
        }

        // The analyzer runs on its own executor at the preview size with a 1500x2000 analysis
        // size.
        if (analyzer != null) {
            builder.setImageAnalyzer(previewSize, ((DetectorManager) analyzer).getExecutor(), (DetectorManager) analyzer);
            builder.setAnalysisSize(new Size(1500, 2000));
        }

        return builder;
    }

    /**
     * With no focus point the capture task runs as soon as the main executor gets to it; with a
     * point it waits until focus and metering finish, whether they succeed or fail, since
     * listeners run on completion.
     */
    private void captureWithFocus(@Nullable Point focus, @NonNull CameraConstants extra, @NonNull FrameCallback callback) {
        ListenableFuture<?> focusFuture = Futures.immediateFuture(null);
        if (focus != null) {
            previewView.startTapToFocusAnimation(focus.x, focus.y);
            // The returned future replaces the immediate one so the capture listener below waits
            // for this focus run.
            focusFuture = previewView.focusAndMeter(focus.x, focus.y, 0.15F, 2000L);
            focusFuture.addListener(new PreviewRefreshTask(this), MainThreadExecutor.getInstance());
        }
        focusFuture.addListener(new CameraRestartTask(this, extra, callback), MainThreadExecutor.getInstance());
    }

    /**
     * Maps four normalized points to view pixels and returns the rounded center of their bounding
     * box; callers pass only four points because mapBuffer holds eight floats.
     */
    private Point toFocusPoint(PointF[] focusPoints, int focusWidth, int focusHeight) {
        float[] src = new float[focusPoints.length * 2];
        for (int i = 0; i < focusPoints.length; i++) {
            src[i * 2] = focusPoints[i].x;
            src[i * 2 + 1] = focusPoints[i].y;
        }
        Matrix matrix = new Matrix();
        // The three steps reduce to x times width: for x 0.25 and width 1080, (0.25 - 0.5) * 1080
        // + 540 = 270.
        matrix.postTranslate(-0.5f, -0.5f);
        matrix.postScale(focusWidth, focusHeight);
        matrix.postTranslate(focusWidth / 2.0f, focusHeight / 2.0f);

        matrix.mapPoints(mapBuffer, src);
        // Unlike toFocusRect, no clamping is done, so points outside 0..1 can give a center
        // outside the view.
        float left = Math.min(mapBuffer[0], Math.min(mapBuffer[2], Math.min(mapBuffer[4], mapBuffer[6])));
        float top = Math.min(mapBuffer[1], Math.min(mapBuffer[3], Math.min(mapBuffer[5], mapBuffer[7])));
        float right = Math.max(mapBuffer[0], Math.max(mapBuffer[2], Math.max(mapBuffer[4], mapBuffer[6])));
        float bottom = Math.max(mapBuffer[1], Math.max(mapBuffer[3], Math.max(mapBuffer[5], mapBuffer[7])));
        RectF rectF = new RectF(left, top, right, bottom);
        return new Point (Math.round(rectF.centerX()), Math.round(rectF.centerY()));
    }

    /**
     * Bounding box of the normalized points, clamped to [0, 1] and scaled to the given size.
     */
    private RectF toFocusRect(PointF[] points, int width, int height) {
        // Starting min at 1 and max at 0 lets the first point set both; an empty array yields an
        // inverted rectangle from (width, height) to (0, 0).
        float maxY = 0.0F;
        float maxX = 0.0F;
        float minX = 1.0F;
        float minY = 1.0F;
        for (PointF point : points) {
            float x = Math.min(1.0F, Math.max(point.x, 0.0F));
            float y = Math.min(1.0F, Math.max(point.y, 0.0F));
            minX = Math.min(x, minX);
            maxX = Math.max(x, maxX);
            minY = Math.min(y, minY);
            maxY = Math.max(y, maxY);
        }
        return new RectF(minX * width, minY * height, maxX * width, maxY * height);
    }

    /**
     * Takes the long-to-short ratio of the mode's actual size, falling back to 4:3, publishes it,
     * and returns a size whose width is at least 720 and whose height is width times that ratio.
     */
    private Size resolvePreviewSize(CaptureModeConfig config, int captureMode) {
        float ratio = RATIO_4_3;
        if (config != null && config.getActualSize() != null) {
            Size s = config.getActualSize();
            int longSize = Math.max(s.getHeight(), s.getWidth());
            int shortSize = Math.min(s.getHeight(), s.getWidth());
            if (longSize == 0 || shortSize == 0) {
                ratio = RATIO_4_3;
            } else {
                // Example: an actual size of 4000x3000 gives 4000 / 3000 = 1.333.
                ratio = longSize * 1.0F/ shortSize;
            }
        }
        Float currentAspect = controlModel.getAspectRatio().getValue();
        // Only a changed ratio is written, which avoids an extra LiveData emission for the same
        // value.
        if (currentAspect == null || ratio != currentAspect) {
            controlModel.getAspectRatio().setValue(ratio);
        }

        if (captureMode == 1) {
            SharedPrefs.putFloat("key_camera_resolution", ratio);
        }

        // Example: a 1080 px wide screen with ratio 1.333 gives 1080x1439, since the height is
        // truncated.
        int preferWidth = Math.max(ScreenUtil.getScreenWidth(), 720);
        return new Size(preferWidth, (int) (preferWidth * ratio));
    }

    /**
     * First feeds the camera's JPEG output sizes into the resolution selector, then collects
     * camera details into a map for statistics; each half has its own try so one failing does not
     * skip the other.
     */
    private void reportCameraDetails(@NonNull CameraInfoProvider cameraInfo, ScanProvider detector) {
        CameraControlVModel currentViewModel = controlModel;
        try {
            StreamConfigurationMap scaleMap;
            CameraCharacteristics characteristics = cameraInfo.getCameraCharacteristics();
            scaleMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (scaleMap != null) {
                Size[] outputSizes = scaleMap.getOutputSizes(ImageFormat.JPEG);
                // Unboxing a missing orientation throws, which the surrounding catch turns into an
                // assertion.
                int orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                if (outputSizes != null) {
                    List<Size> sizes = Arrays.asList(outputSizes);
                    currentViewModel.updateResolutionSelect(PreviewSizeSelector.selectPreviewSize(PreviewSizeSelector.ratio4x3, currentViewModel.getCaptureModeConfigs(), sizes, orientation));
                    // Preview readiness is signalled only after a resolution selection has been
                    // made.
                    currentViewModel.getPreviewReady().setValue(true);
                }
            }
        } catch (Exception e) {
            DebugAssert.failWithException("", e);
        }

        LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> configs = currentViewModel.getCaptureModeConfigs();
        String cameraType = detector.getType();
        // Compared against Boolean.TRUE so a null value counts as disabled.
        boolean resolutionSelectEnable = currentViewModel.getResolutionSelectEnabled().getValue() == Boolean.TRUE;
        try {
            CameraCharacteristics cameraCharacteristics = cameraInfo.getCameraCharacteristics();
            HashMap<String, String> map = new HashMap<>();
            map.put("camera_type", cameraType);
            map.put("lens_type", String.valueOf(cameraInfo.getCameraFacingCode()));
            map.put("resolution_select", resolutionSelectEnable ? "1" : "0");
            map.put("zsl", cameraInfo.isZslSupported() ? "1" : "0");
            ZoomState zoomState = cameraInfo.getZoomState().getValue();
            if (zoomState != null) {
                map.put("min_zoom", String.valueOf(zoomState.getMinZoomRatio()));
                map.put("max_zoom", String.valueOf(zoomState.getMaxZoomRatio()));
            }
            if (cameraCharacteristics != null) {
                CameraInfoCollector.collectCharacteristics(cameraCharacteristics, map);
            }
            if (configs != null) {
                // Supported mode names are joined with a trailing semicolon each, for example
                // "a;b;".
                StringBuilder supportSize = new StringBuilder();
                for (Map.Entry<CAPTURE_MODE, CaptureModeConfig> configEntry : configs.entrySet()) {
                    CaptureModeConfig captureModeConfig = configEntry.getValue();
                    if (captureModeConfig.isSupported()) {
                        supportSize.append(configEntry.getKey().getName()).append(";");
                    }
                    if (captureModeConfig.getActualSize() != null) {
                        map.put("size_" + configEntry.getKey().getName(), "" + captureModeConfig.getActualSize().toString());
                    }
                }
                map.put("support_size", supportSize.toString());
            }
            // The collected camera details are posted as a CameraInfoStatTask through ThreadManager.
            // Any failure while building the map only triggers an assertion.
            ThreadManager.post(new CameraInfoStatTask(map));
        } catch (Exception e) {
            DebugAssert.failWithMessage("");
        }
    }

    /**
     * Forwards every capture event to the wrapped callback and plays the take-photo animation on
     * the preview once the capture closes, when requested.
     */
    @SuppressLint("RestrictedApi")
    public class CaptureCallbackWrapper extends DelegatingCaptureCallback {

        private final boolean playAnimation;

        public CaptureCallbackWrapper(@NonNull FrameCallback callback, boolean animation) {
            super(callback);
            this.playAnimation = animation;
        }

        @Override
        public void onClosed() {
            super.onClosed();
            if (playAnimation) {
                previewView.playTakePhotoAnimation();
            }
        }
    }

    /**
     * Returns the index of the current mode config, which is 1 in the photo config.
     */
    public int getCaptureMode() {
        return this.currentConfig.getLensFacing();
    }

    /**
     * Emits nothing until startCamera's camera-info observer switches its source.
     */
    public LiveData<SKCameraState> getCameraState2() {
        return this.cameraStateLiveData;
    }

    public LiveData<IStudyCameraSession.TapFocusState> getTapFocusStateLive() {
        return tapFocusState;
    }

    /** The writable tap-focus state, for the task that ends a tap focus. */
    static MutableLiveData<IStudyCameraSession.TapFocusState> getTapFocusStateData(StudyCameraController controller) {
        return controller.tapFocusState;
    }

    /**
     * 提前打开camera
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    public void preloadCamera() {
        // Preload timing starts here and ends just before onCameraProviderReady runs on either
        // path.
        statTracker.getConfig().begin("preload");
        CameraLaunchTracker.preCameraxTime = CameraLaunchTracker.recordTime(CameraLaunchTracker.preCameraxTime, "sPreCameraXTime");
        Class component = CameraPreloadTask.getDefaultCameraComponent(AppContextHolder.getApplicationContext());
        camera.selectDetector(component);
        ListenableFuture<ScanSession> result = camera.getDetector().init(context);
        // A future that is already done is handled at once on the calling thread; otherwise the
        // work runs on the main thread when the future completes.
        if (result.isDone()) {
            CameraLaunchTracker.log("ProcessCameraProviderInitializer.checkVaild true");
            CameraLaunchTracker.isPreloaded = true;
            statTracker.getConfig().end("preload");
            onCameraProviderReady(result);
        } else {
            CameraLaunchTracker.isPreloaded = false;
            result.addListener(() -> {
                statTracker.getConfig().end("preload");
                onCameraProviderReady(result);
            }, MainThreadExecutor.getInstance());
        }
    }

    @NonNull
    public ListenableFuture<Void> setTorch(boolean enable) {
        if (this.cameraController == null) {
            return Futures.immediateFailedFuture(new RuntimeException("open camera first"));
        }

        return ((CameraXController) this.cameraController).enableTorch(enable);
    }

    public void setFocusPoints(PointF[] focusPoints) {
        this.focusPoints = focusPoints;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public ListenableFuture<Void> setZoom(float zoom, boolean animation) {
        if (this.cameraController == null) {
            return Futures.immediateFailedFuture(new RuntimeException("camera not init"));
        }
        if (((CameraXController) cameraController).getZoomState() == null) {
            DebugAssert.failWithMessage("");
            return Futures.immediateFuture(null);
        }
        // Clamping reads getValue(), so until the ZoomState LiveData has emitted a value the zoom
        // is left as it is.
        if (((CameraXController) cameraController).getZoomState().getValue() == null) {
            return Futures.immediateFuture(null);
        }
        if (zoom < ((CameraXController) cameraController).getZoomState().getValue().getMinZoomRatio()) {
            zoom = ((CameraXController) cameraController).getZoomState().getValue().getMinZoomRatio();
        } else if (zoom > ((CameraXController) cameraController).getZoomState().getValue().getMaxZoomRatio()) {
            zoom = ((CameraXController) cameraController).getZoomState().getValue().getMaxZoomRatio();
        }

        if (animation) {
            // The future completes when FutureResolver resolves its completer.
            return CallbackToFutureAdapter.getFuture(new FutureResolver(this, zoom));
        }

        return ((CameraXController) cameraController).setZoomRatio(zoom);
    }

    @Override
    public LiveData<ZoomState> getCameraState() {
        if (cameraController != null) {
            return ((CameraXController) cameraController).getZoomState();
        }

        return null;
    }

    @Override
    public void stopCapture() {
        resetCaptureState();
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public float getCurrentZoom() {
        if (cameraController != null && ((CameraXController) cameraController).getZoomState() != null && ((CameraXController) cameraController).getZoomState().getValue() != null) {
            return ((CameraXController) cameraController).getZoomState().getValue().getZoomRatio();
        }
        return 1.0f;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void stopPreview() {
    }

    /**
     * Maps the selected flash setting to the controller's flash mode and torch state.
     */
    public static void applyFlashMode(StudyCameraController controller, Integer currentMode) {
        if (currentMode == null) {
            return;
        }

        boolean torchEnable = false;
        int mode;
        // Only 1, 2 and 4 have their own mapping; 1 gives flash mode 0, 2 gives 1, 4 turns the
        // torch on with mode 2, and every other value gives mode 2 with the torch off.
        switch (currentMode) {
            case 1:
                mode = 0;
                break;
            case 2:
                mode = 1;
                break;
            case 4:
                torchEnable = true;
                mode = 2;
                break;
            default:
                mode = 2;
                break;
        }

        // The values are cached before the null check so a later syncZoom can apply them once the
        // camera exists.
        controller.flashMode = mode;
        controller.torchEnabled = torchEnable;
        if (controller.cameraController != null) {
            ((CameraXController) controller.cameraController).setFlashMode(mode);
            ((CameraXController) controller.cameraController).enableTorch(torchEnable);
        }
    }

    @Override
    public void trackCameraOpenTime() {
        // The start time is taken when tracking begins; the observer is registered forever, so it
        // is not tied to the lifecycle owner.
        long l = SystemClock.elapsedRealtime();
        cameraStateLiveData.observeForever(new CameraOpenObserver(this, l));
    }

    @Override
    public void dispatchAction(RegionRequest reg, int id, FrameCallback callback) {
        // Passes capture as true, so this first shot may auto-focus on the detected points and
        // will forward onClosed.
        takePicture(reg, id, true, callback);
    }

    /**
     * Takes a photo, focusing on the request's anchor or on the detected points first.
     *
     * @param reg capture request
     */
    @Override
    public void dispatchEvent(RegionRequest reg, @NonNull FrameCallback callback) {
        // Debug saving wraps the callback first, so CaptureCallbackWrapper sits outside it and its
        // animation runs when the capture closes.
        if (SettingFlags.getBoolean("camera_dev_test_save_photo", false)) {
            callback = new DebugPhotoSaver(callback);
        }
        callback = new CaptureCallbackWrapper(callback, reg.isEnabled());

        CameraConstants extra = new CameraConstants();
        Point focusPoint = null;

        // Focus priority: the request's anchor, then the detected points when auto focus is on and
        // no tap focus is active, otherwise no refocus.
        boolean autoFocus = controlModel.getCameraSettings().isAutoFocusEnabled() && !tapFocusing;
        if (reg.getAnchor() != null) {
            float[] coords = reg.getAnchor().getCoords();
            focusPoint = new Point((int) coords[0], (int) coords[1]);
        } else if (autoFocus) {
            // Detected points are only used once the preview has a measured size and exactly four
            // points exist.
            if (previewView != null && previewView.getWidth() != 0 && previewView.getHeight() != 0) {
                if (focusPoints != null && focusPoints.length == 4) {
                    focusPoint = toFocusPoint(this.focusPoints, previewView.getWidth(), previewView.getHeight());
                }
            }
        }

        // Both gesture flags are cleared after the focus decision so the next shot starts fresh.
        if (tapFocusing) {
            tapFocusing = false;
        }
        if (zooming) {
            zooming = false;
        }
        previewRect.set(0, 0, previewView.getWidth(), previewView.getHeight());
        captureWithFocus(focusPoint, extra, callback);
    }

    @Override
    public void resetCaptureState() {
        capturing.set(false);
        if (tapFocusing) {
            tapFocusing = false;
        }
    }

    /**
     * Takes one shot and, for ids above 1, sets a new anchor and calls itself with id - 1, so an
     * id of 3 gives three shots. Only the first call has capture set, so later shots skip auto
     * focus.
     */
    private void takePicture(RegionRequest reg, int id, boolean capture, FrameCallback callback) {
        // A one-element array so the anonymous callback can update the start time between chained
        // shots.
        long[] ticks = new long[1];
        ticks[0] = System.currentTimeMillis();
        boolean fastCapture = capture;
        Point focusPoint = null;
        if (fastCapture) {
            boolean autoFocus = controlModel.getCameraSettings().isAutoFocusEnabled() && !tapFocusing;
            if (autoFocus) {
                if (previewView != null && previewView.getWidth() != 0 && previewView.getHeight() != 0) {
                    if (focusPoints != null && focusPoints.length == 4) {
                        focusPoint = toFocusPoint(this.focusPoints, previewView.getWidth(), previewView.getHeight());
                    }
                }
            }

            if (tapFocusing) {
                tapFocusing = false;
            }
            if (zooming) {
                zooming = false;
            }
            previewRect.set(0, 0, previewView.getWidth(), previewView.getHeight());
        }
        // An anchor on the request overrides any focus point chosen from detected points, on every
        // shot.
        if (reg.getAnchor() != null){
            float[] coords = reg.getAnchor().getCoords();
            focusPoint = new Point((int) coords[0], (int) coords[1]);
        }

        FrameCallback callback2 = new FrameCallback() {
            @Override
            public void onActiveChanged(boolean active) {
                if (callback != null) {
                    callback.onActiveChanged(active);
                }
            }

            @Override
            public void onOpened() {
                if (callback != null) {
                    callback.onOpened();
                }
            }

            // Only the first call's wrapper forwards onClosed, so the caller sees a single close
            // for the whole chain.
            @Override
            public void onClosed() {
                if (fastCapture) {
                    if (callback != null) {
                        callback.onClosed();
                    }
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] data) {
                if (ReleaseConfig.isTestRelease()) {
                    if (id == 3) {
                        long gap = System.currentTimeMillis() - ticks[0];
                    } else if (id == 2) {
                        long gap = System.currentTimeMillis() - ticks[0];
                    } else {
                        long gap = System.currentTimeMillis() - ticks[0];
                    }
                }
                if (callback != null) {
                    callback.onFrame(frame, data);
                }
                // Ids of 1 or below end the chain after the frame has been delivered.
                if (id <= 1) {
                    return;
                }

                // the next shot focuses near the top (id 3) or the bottom (id 2) of the document
                if (previewView != null && previewView.getWidth() != 0 && previewView.getHeight() != 0) {
                    // The anchor is computed from the id of the shot just taken and used for the
                    // next shot with id - 1; ids above 3 keep y at 0.
                    int x = 0;
                    int y = 0;
                    // Without four detected points the focus falls back to the horizontal center
                    // at 20 or 80 percent of the view height.
                    if (focusPoints == null || focusPoints.length != 4) {
                        x = previewView.getWidth() / 2;
                        if (id == 3) {
                            y = (int) (previewView.getHeight() * 0.2);
                        } else if (id == 2) {
                            y = (int) (previewView.getHeight() * 0.8);
                        }
                    } else {
                        // Example: a region with top 200 and height 1000 gives y 350 for id 3 with
                        // the default 0.15 ratio, and 970 for id 2.
                        RectF rect = toFocusRect(focusPoints, previewView.getWidth(), previewView.getHeight());
                        x = (int) rect.centerX();
                        if (id == 3) {
                            float f = PelreTo.getFloat("cms_multi_take_combine_top_focus_ratio", 0.15F);
                            y = (int) (rect.top + f * rect.height());
                        } else if (id == 2) {
                            y = (int) (rect.top + rect.height() * 0.77);
                        }
                    }

                    if (ReleaseConfig.isTestRelease()) {
                    }
                    // The caller's request is changed in place; if the preview has no size, the
                    // previous anchor is kept.
                    reg.setAnchor(new RegionRequest.Anchor(x, y));
                }

                // The timer restarts so each chained shot measures its own delay.
                ticks[0] = System.currentTimeMillis();
                takePicture(reg, id - 1, false, callback);
            }
        };

        // Extra constants are created fresh for each shot in the chain.
        captureWithFocus(focusPoint, new CameraConstants(), callback2);
    }

}
