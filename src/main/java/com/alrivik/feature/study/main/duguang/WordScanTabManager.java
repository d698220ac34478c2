/*
 * Word-scan tab on the paper-scan base. It builds an edit session with a default filter, a
 * container tracer and crop state, always with auto-save on. It shows a paper-scanning effect, and
 * subclasses can change its tip, scan mode and crop switch through the protected hooks.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.cylerio.pages.CropStateHolder;
import app.cylerio.pages.CyleRioSession;
import app.scan.ScanContainerTracer;

import tabconfig.CameraConfig;
import tabconfig.CameraSettings;

public class WordScanTabManager extends BasePaperScanTabManager {

    public WordScanTabManager(@NonNull CameraTabContext cameraTabData) {
        super(cameraTabData, NorsaNixID.PICTURE_WORD, new PaperDetectConfig());
    }

    /**
     * For subclasses that supply their own tab id and config, as the table tab does.
     */
    public WordScanTabManager(@NonNull CameraTabContext cameraTabData, NorsaNixID tabId, PaperDetectConfig helper) {
        super(cameraTabData, tabId, helper);
    }

    @Override
    public boolean isFocusReady() {
        // Always false for this tab and its subclasses unless they override it.
        return false;
    }

    @NonNull
    @Override
    public CameraConfig getLayoutConfig() {
        CameraConfig rectConfig = new CameraConfig();
        rectConfig.setShowGrid(true);
        rectConfig.setShowRect(true);
        return rectConfig;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        // Starts from the parent's settings and only hides the ratio.
        CameraSettings cameraSettings = super.getCameraSettings();
        cameraSettings.setShowRatio(false);
        return cameraSettings;
    }

    @Override
    protected void initPaperTaskManager() {
        if (mPaperTaskManager == null) {
            CyleRioFilterManager filterManager = new CyleRioFilterManager(mNorsaNixId.getUniqueTabId(), -1);
            // The return value is ignored, so here auto-save stays on even in local mode.
            PaperScanTabManager.applyDefaultFilter(filterManager);
            CyleRioContext context = new CyleRioContext(new EditSessionConfig(mNorsaNixId.getUniqueTabId(), filterManager));
            CyleRioSession session = new CyleRioSession(context, mNorsaNixId.getUniqueTabId());
            // One tracer serves as both the session's data callback and the context's container
            // tracer.
            ScanContainerTracer dataCallback = new ScanContainerTracer();
            session.setDataCallback(dataCallback);
            CropStateHolder stateHolder = new CropStateHolder();
            stateHolder.setCropState(session.getOcrManager());
            // The crop switch, scan mode and crop state holder are set on the shared context after
            // the session has been created with it.
            context.setCropEnabled(isCropEnabled());
            context.setContainerTracer(dataCallback);
            context.setScanMode(getScanMode());
            context.setCropStateHolder(stateHolder);
            mPaperTaskManager = session;
            session.setAutoSave(true);
        }
    }

    /**
     * Overridable scan mode passed to the context; the table tab returns 2.
     */
    protected int getScanMode() {
        return 1;
    }

    protected String getEffectTip() {
        return ResourceUtil.getString(R.string.PictureWordTabManager_056be71d);
    }

    /**
     * Crop follows whether the PDF tab is enabled.
     */
    protected boolean isCropEnabled() {
        return ScanPelreTo.isPdfTabEnabled();
    }

    @Override
    public CameraEffectTab createEffect() {
        PaperScanningEffect tabEffect = new PaperScanningEffect(mCameraViewModel.getContext(), getEffectTip(), mToastVModel, mCameraViewModel);
        //需要新增一套quadRender
        if (mQuadRender == null) {
            // Created only on first use, from the session's preview view.
            mQuadRender = QSCustomRenderFactory.create(AppContextHolder.getContext(), ((AbstractCameraSession) mCameraTabData.cameraSession).getPreviewView());
        }

        tabEffect.attachEffect(mQuadRender);
        tabEffect.getLifecycle().addObserver(this);
        tabEffect.bindToastViewModel(mToastVModel);
        mTipsDialogVModel.getTipsDialogSecondary().observe(tabEffect, new WordScanTabObserver(this));
        return tabEffect;
    }

}
