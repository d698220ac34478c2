/*
 * Sets up a paper-scan camera tab under NorsaNixID.SCREEN_RECORDER. The constructor hands the
 * parent a detect config that uses AutoZoomDetector with a "screen_detect" extra and two params,
 * and it keeps one top-bar settings object. createEffect builds a PaperScanningEffect, creates the
 * quad renderer once over the session's preview view, and ties lifecycle, toast and tips-dialog
 * observers to it; tips reach addSampleImage through TipsDialogObserver. initPaperTaskManager
 * lazily builds a CyleRioPageHandler with auto-save off, keyed by the tab's unique id.
 */
package com.alrivik.feature.study.main.screenrecorder;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioPageHandler;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.camera.base.StudyCameraController;
import com.alrivik.feature.study.main.detector.AutoZoomDetector;
import com.alrivik.feature.study.main.detector.ScoreListener;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperDetectConfig;
import com.alrivik.feature.study.main.duguang.PaperScanTabManager;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.camera6.PointArrayParser;
import app.scan.vmodel.ExtendedViewModelHub;

import tabconfig.CameraSettings;
import tabconfig.CaptureConfigBuilder;

public class ScreenRecorderTabManager extends BasePaperScanTabManager {
    private boolean mInited = false;
    private final CameraSettings mTopBarConfig;
    private final ExtendedViewModelHub mViewModel;
    private final StudyCameraWindowConfig mConfig;

    public ScreenRecorderTabManager(CameraTabContext environmentContext) {
        // createDetectConfig must be static because it runs as a super-constructor argument,
        // before any instance field exists.
        super(environmentContext, NorsaNixID.SCREEN_RECORDER, createDetectConfig());
        CameraSettings config = new CameraSettings();
        config.setShowTopBar(true);
        mTopBarConfig = config;
        // The service locator from the tab context supplies the host window config cached on the
        // next line.
        mViewModel = environmentContext.serviceLocator;
        mConfig = mViewModel.getHost();
    }

    /**
     * Screen auto zoom detection type.
     */
    public @interface ScreenAutoZoomType {
        /**
         * Values are the strings "0" and "1", not ints, so any comparison against them must use
         * equals.
         */
        String WALLE = "0";

        String CLIENT = "1";
    }

    /**
     * Screen zoom interaction style.
     */
    public @interface ScreenZoomUXType {

        /**
         * FIX_BAR is "1" and HIDE_BAR is "0", the reverse of their declaration order.
         */
        String FIX_BAR = "1";

        String HIDE_BAR = "0";
    }

    private static PaperDetectConfig createDetectConfig() {
        PaperDetectConfig config = new PaperDetectConfig();
        PaperDetectConfig.ParamList list = new PaperDetectConfig.ParamList();
        list.getItems().add("has_qr_code");
        list.getItems().add("need_search_question");
        config.setParams(list);

        // The detector is named by class plus the "screen_detect" extra rather than instantiated
        // here.
        final PaperDetectConfig.DetectorSpec detector = new PaperDetectConfig.DetectorSpec();
        detector.setDetectorClass(AutoZoomDetector.class);
        detector.getExtras().add("screen_detect");
        config.setDetector(detector);
        return config;
    }

    @Override
    @NonNull
    public CaptureConfigBuilder getFeatureConfig() {
        // Turns on the gallery, flashlight and settings entries; every other builder option keeps
        // its default.
        CaptureConfigBuilder intent = new CaptureConfigBuilder();
        intent.setShowGallery(true);
        intent.setShowFlashLight(true);
        intent.setShowSetting(true);
        return intent;
    }

    @Override
    protected void initPaperTaskManager() {
        // Repeated calls keep the first handler, so the filter manager and session config are
        // built at most once per tab manager.
        if (mPaperTaskManager == null) {
            CyleRioFilterManager filterManager = new CyleRioFilterManager(mNorsaNixId.getUniqueTabId(), -1);
            // The default filter is applied before the filter manager goes into the session
            // config, so the session starts with that filter in place.
            PaperScanTabManager.applyDefaultFilter(filterManager);
            EditSessionConfig sessionConfig = new EditSessionConfig(mNorsaNixId.getUniqueTabId(), filterManager);
            CyleRioContext context = new CyleRioContext(sessionConfig);
            mPaperTaskManager = new CyleRioPageHandler(context);
            mPaperTaskManager.setAutoSave(false);
        }
    }

    @Override
    public CameraEffectTab createEffect() {
        // Each call builds a new effect, but once created the quad renderer below is reused by
        // every later effect.
        AbsFrameTabEffect effect = new PaperScanningEffect(mCameraViewModel.getContext(),
                ResourceUtil.getString(R.string.sk_screen_rec_effect_tip), mToastVModel, mCameraViewModel);
        if (mQuadRender == null) {
            // The cast requires the tab's camera session to be an AbstractCameraSession; any other
            // session type throws ClassCastException here.
            mQuadRender = QSCustomRenderFactory.create(AppContextHolder.getAppContext(),
                    ((AbstractCameraSession) mCameraTabData.cameraSession).getPreviewView());
        }
        effect.attachEffect(mQuadRender);
        // Registers this manager as an observer of the effect's lifecycle, so it receives the
        // effect's lifecycle events.
        effect.getLifecycle().addObserver(this);
        effect.bindToastViewModel(mToastVModel);

        // Tips-dialog updates are observed with the effect as the lifecycle owner, which ties
        // delivery to the effect's lifecycle.
        mTipsDialogVModel.getTipsDialogSecondary().observe(effect, new TipsDialogObserver(this));
        return effect;
    }

    /**
     * Converts the reported edge points with PointArrayParser and sets them as camera focus
     * points; the cast requires the session to be a StudyCameraController.
     */
    private final ScoreListener iRealtimeEdgePointsCallBack = list -> {
        IStudyCameraSession session = mCameraTabData.cameraSession;
        ((StudyCameraController) session).setFocusPoints(PointArrayParser.toPointArray(list));
    };

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        // Returns the same instance on every call, so a caller's changes to it persist for this
        // tab.
        return mTopBarConfig;
    }

}
