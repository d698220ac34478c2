/*
 * Builds the main full-screen camera window and stacks its layers. The constructor makes an
 * immersive black window and creates the preview view with a 60 fps render cap and a hook that
 * reports render stats. It then puts the preview and its margin stub on layer 1. bindModels must
 * run before initLayers and before any callback that reads the view model or presenter. initLayers
 * runs when the window reaches state 12 and adds the level meter, the tab layer, a background
 * layer for immersive layers and a root container. FPS tracking starts after the first draw and
 * stops on detach or when the window is no longer visible.
 */
package com.alrivik.feature.study.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.render.RenderProfile;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tools.LevelMeterView;
import com.alrivik.feature.study.main.camera.camerax.GestureCameraPreviewView;
import com.alrivik.feature.study.main.camera.camerax.MainCameraPreviewView;
import com.alrivik.feature.study.main.camera.camerax.ViewportOptCameraPreviewView;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.window.AbsStudyCameraWindow;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.wama.WamaModuleStatHelper;
import com.alrivik.startup.StartupCallback;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.CameraLayerVModel;
import app.scan.vmodel.ContainerVModel;
import app.scan.vmodel.ExtendedViewModelHub;

import app.camerapermission.CameraPermTracer;

import app.camera.brightness.StudyWindowPresenter;
import app.camera.brightness.StudyWindowCallback;

import java.util.Map;

import app.camera6.OrientationSensorHelper;
import app.camera6.LevelMeterController;

import fps.FpsReporter;

import app.camera.stat2.TabSwitchTracker;
import app.camera.stat2.StatParams;
import app.camera.stat2.CameraLaunchTracker;

import app.camera.state.StudyTabState;

import startup.StartupFlags;

public class HomeCameraWindow extends AbsStudyCameraWindow {

    public HomeCameraWindow(@NonNull Context context, @NonNull LifecycleDispatcher lifecycleDispatcher, @NonNull ExtendedViewModelHub viewModel, @NonNull CameraPermTracer cameraPermHelper) {
        super(context);
        setWindowNickName("main_camera");
        setWindowGroup("camera");
        setEnableSwipeGesture(false);

        setStatusBarShow(false);
        setWindowStatusBarMode(1);
        setBackgroundColor(Color.BLACK);

        mStatusBarParam.setImmersive(true);
        mStatusBarParam.setLayoutFullScreen(true);
        previewView = new ViewportOptCameraPreviewView(context, viewModel, lifecycleDispatcher);
        previewView.setCameraPermHelper(cameraPermHelper);
        this.cameraPermHelper = cameraPermHelper;
        previewView.setMaxRenderFrameRate(60);
        previewView.setDevMode(ReleaseConfig.isDevRelease());
        previewView.setProfileDetect(new RenderProfile.ProfileDetector() {
            @Override
            public void onFrameCost(RenderProfile renderProfile, long l, long l1) {

            }

            @Override
            public void onFrameLevelChanged(RenderProfile renderProfile, RenderProfile.FrameLevel frameLevel, RenderProfile.FrameStat lastStat, RenderProfile.FrameStat currentStat) {

            }

            @Override
            public void onProfileReady(RenderProfile profile) {
                if (profile != null) {
                    // Render stats are reported through ThreadManager.execute, and only once a
                    // profile is available.
                    ThreadManager.execute(new RenderStatsReporter(profile));
                }
            }
        });
        previewStub = new CameraPreviewViewStub(context);
        // The stub measures the margins and writes them onto the preview view's layout params, so
        // the preview must be its anchor.
        previewStub.setAnchorView(previewView);
        //预览View初始化。
        layerContainer.addToLayer(previewStub, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ), 1);
        layerContainer.addToLayer(previewView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ), 1);
        // Marks the start of a tab switch; onEnter reports it.
        TabSwitchTracker.markSwitchStart();
        CameraNuStatHelper.onCameraOpen();
    }

    private final CameraPreviewViewStub previewStub;

    private final MainCameraPreviewView previewView;

    private final CameraPermTracer cameraPermHelper;

    private ICameraMainLayer mainLayer;

    /**
     * Java runs this field initializer after the super constructor and before the constructor
     * body, so layerContainer is ready when the body uses it.
     */
    private final CameraFrameLayout layerContainer = (CameraFrameLayout) getLayerContainer();

    private StudyWindowCallback dataModel;

    private ExtendedViewModelHub viewModel;

    private LevelMeterController levelMeterHelper;

    private OrientationSensorHelper extraHelper;

    private HomeCameraTabLayer homeLayer;

    /**
     * Guards the one-time launch trace and FPS setup in onDraw.
     */
    private boolean firstDraw = true;

    private FrameLayout layerRoot;

    @Override
    public Map<String, String> getExtras() {
        // Needs bindModels to have set the presenter first.
        return dataModel.getStatParams();
    }

    @Override
    public String getPageName() {
        return "page_visual_camera";
    }

    @Override
    public String getSpm() {
        return StatParams.joinWithDot("visual", "camera");
    }

    @Override
    public void onEnter() {
        if (homeLayer != null) {
            // homeLayer is null until initLayers has run.
            homeLayer.hidePrivacyDialog();
        }
        TabSwitchTracker.reportSwitch();
    }

    @Override
    public GestureCameraPreviewView getPreviewView() {
        return previewView;
    }

    @Override
    public void bindPreview(StudyCameraWindowConfig config) {
        dataModel.onConfigChanged(config);
    }

    public void addTabCard(StudyTabState tab) {
        // Valid only after initLayers has created homeLayer.
        homeLayer.switchEffectTab(tab);
    }

    /**
     * Requires bindModels first, because it casts the presenter to StudyWindowPresenter and
     * registers the level meter and the orientation helper as preview lifecycle listeners. Layer
     * numbers 3, 2 and 1 receive the level meter, the tab layer and the background layer.
     */
    public void initLayers(@NonNull Context ctx) {
        levelMeterHelper = new LevelMeterController(ctx, viewModel);
        ((StudyWindowPresenter) dataModel).addPreviewLifecycle(levelMeterHelper);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        LevelMeterView levelmeterView = levelMeterHelper.getLevelMeterView();
        layerContainer.addToLayer(levelmeterView, layoutParams, 3);
        homeLayer = new HomeCameraTabLayer(ctx, viewModel);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        layerContainer.addToLayer(homeLayer, params, 2);
        levelMeterHelper = new LevelMeterController(ctx, viewModel);
        ((StudyWindowPresenter) dataModel).addPreviewLifecycle(levelMeterHelper);
        extraHelper = new OrientationSensorHelper(ctx, viewModel);
        ((StudyWindowPresenter) dataModel).addPreviewLifecycle(extraHelper);
        if (dataModel.isWindowActive()) {
            extraHelper.onStart();
        }
        CameraFrameLayout backGroundLayer = new CameraFrameLayout(ctx);
        layerContainer.addToLayer(backGroundLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ), 1);
        layerRoot = new FrameLayout(ctx);
        layerContainer.addView(layerRoot, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        ContainerVModel containerVModel = viewModel.getViewModel(ContainerVModel.class);
        // Publishes layerRoot through ContainerVModel so that code holding the view model can
        // reach it.
        containerVModel.setContainer(layerRoot);
        CameraLayerVModel cameraLayerVModel = viewModel.getViewModel(CameraLayerVModel.class);
        // Observed without a lifecycle, so the callback stays registered. On each style change,
        // the current immersive layer first restores the saved camera state and leaves the
        // background layer. NO_STYLE then shows the tab layer again. Any other style hides the tab
        // layer, saves the camera state and shows mainLayer, which is built fresh for
        // IMMERSE_PREVIEW.
        cameraLayerVModel.getViewStyle().observeForever(style -> {
            if (mainLayer != null) {
                ((ImmerseCameraLayer) mainLayer).restoreCameraState();
                backGroundLayer.removeView(mainLayer.getView());
            }
            if (style == ICameraMainLayer.ViewStyle.NO_STYLE) {
                homeLayer.setVisibility(View.VISIBLE);
            } else {
                if (style == ICameraMainLayer.ViewStyle.IMMERSE_PREVIEW) {
                    mainLayer = new ImmerseCameraLayer(ctx, viewModel);
                }
                // INVISIBLE, unlike GONE, keeps the tab layer's layout in place while it is
                // hidden.
                homeLayer.setVisibility(View.INVISIBLE);
                ((ImmerseCameraLayer) mainLayer).saveCameraState();
                backGroundLayer.addView(mainLayer.getView());
            }
        });
        // Publishes the measured [width, height] after each layout;
        // ImmerseCameraLayer.saveCameraState reads the height from it.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                viewModel.getSizes().setValue(
                        new int[]{getMeasuredWidth(), getMeasuredHeight()}
                ));
        ((StudyWindowPresenter) dataModel).onLayersReady();
        homeLayer.onWindowCreate();
        WamaModuleStatHelper.onCameraWindowCreated();
    }

    public void bindModels(@NonNull ExtendedViewModelHub viewModel, @NonNull StudyWindowCallback model) {
        this.viewModel = viewModel;
        this.dataModel = model;
        model.attachView(this);
        previewStub.setViewModel(viewModel);
    }

    /**
     * Set by the task posted after the first draw when FPS collection is enabled, and cleared
     * whenever collection stops.
     */
    private boolean fpsCollecting = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Acts only if collection began after the first draw. Clearing the flag stops this path
        // and onVisibilityChanged from both running.
        if (fpsCollecting) {
            fpsCollecting = false;
            FpsReporter.trackFpsStart("key_fps_camera_use");
        }
        if (cameraPermHelper != null) {
            cameraPermHelper.onExit(viewModel);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs once: the config is read through ThreadManager.execute, and collection is switched
        // on through ThreadManager.post.
        if (firstDraw) {
            firstDraw = false;
            CameraLaunchTracker.winDrawTime = CameraLaunchTracker.appendTrace(CameraLaunchTracker.winDrawTime, "sWindowDrawTime");
            ThreadManager.execute(() -> {
                final boolean enable = "1".equals(CMSService.getInstance().getParamConfig("cms_collect_camera_fps", "1"));
                if (enable) {
                    ThreadManager.post(2, () -> {
                        // fpsCollecting is set inside the posted task, so the stop paths act only
                        // after collection has actually begun.
                        fpsCollecting = true;
                        FpsReporter.trackFpsEvent("key_fps_camera_use");
                    });
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // 暂停FPS收集
        if (visibility != View.VISIBLE) {
            if (fpsCollecting) {
                fpsCollecting = false;
                FpsReporter.trackFpsStart("key_fps_camera_use");
            }
        }
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // Layers are built when the window reaches state 12. With the cms_camera_acc flag on,
        // which is the default when the key is unset, the build is posted to the front of the
        // current thread's message queue instead of running inline.
        if (windowState == 12) {
            if ("1".equals(CMSService.getInstance().getParamConfig("cms_camera_acc", "1"))) {
                new Handler().postAtFrontOfQueue(() -> initLayers(getContext()));
            } else {
                initLayers(getContext());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The first draw that sees StartupFlags.pending clears it, so the startup callbacks fire
        // once per set flag. The context must be an Activity.
        if (StartupFlags.pending) {
            StartupFlags.pending = false;
            Activity activity = (Activity) getContext();
            StartupCallback.onStartupFinished(activity);
            StartupCallback.onFirstDraw(activity);
        }
    }
}
