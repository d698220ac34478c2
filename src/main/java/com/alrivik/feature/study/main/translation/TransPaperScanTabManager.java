/*
 * Paper-scan camera tab for translation that keeps its own LangViewModel and, on every source or
 * target language change, sends a new TranslateArgs to the page handler. initPaperTaskManager
 * builds that handler lazily, with editing features off and the current languages as its starting
 * arguments. Changes made before then reach it only through those arguments. createEffect builds a
 * ScanTranslateEffect on the same language model, attaches a quad renderer made once per manager,
 * and wires the lifecycle, toast and tips-dialog observers. onActive loads the helper library and
 * its default resources on every activation.
 */
package com.alrivik.feature.study.main.translation;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import tabconfig.CameraConfig;
import tabconfig.CameraSettings;
import app.translate2.TransPaperTabObserver;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.CyleRioPageHandler;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperDetectConfig;
import com.alrivik.feature.study.main.duguang.PaperScanTabManager;
import com.alrivik.feature.study.main.effect.ScanTranslateEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.translation.lang.LangViewModel;
import com.alrivik.feature.study.main.translation.lang.TranslationLangController;
import com.alrivik.ui.resource.ResourceUtil;

public class TransPaperScanTabManager extends BasePaperScanTabManager {

    private LangViewModel langViewModel;

    public TransPaperScanTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext, NorsaNixID.STUDY_TRANSLATION, new PaperDetectConfig());
        // Caps this tab at 30 images, keyed by the tab's unique id.
        mPaperScanningVModel.setTabMaxImageCount(NorsaNixID.STUDY_TRANSLATION.getUniqueTabId(), 30);
        langViewModel = new LangViewModel();
        // Both observers are owned by this manager, so a change to either language resubmits the
        // filter; changing both gives two submissions.
        langViewModel.getSourceLang().observe(this, s -> submitTranslateTask());
        langViewModel.getTargetLang().observe(this, s -> submitTranslateTask());
    }

    /**
     * Does nothing until initPaperTaskManager has created the handler, so language changes made
     * before then are picked up only through its initial arguments.
     */
    private void submitTranslateTask() {
        if (mPaperTaskManager != null) {
            mPaperTaskManager.setPaperFilter(new TranslateArgs(langViewModel.getSourceLang().getValue(), langViewModel.getTargetLang().getValue(), false));
        }
    }

    @Override
    public boolean isFocusReady() {
        return false;
    }

    @Override
    protected void initPaperTaskManager() {
        // Keeps a single handler per manager, and later calls leave the existing handler and its
        // filter untouched.
        if (mPaperTaskManager == null) {
            // The filter manager and the session config below are keyed by the same unique tab id.
            CyleRioFilterManager filterManager = new CyleRioFilterManager(mNorsaNixId.getUniqueTabId(), 32);
            PaperScanTabManager.applyDefaultFilter(filterManager);
            EditSessionConfig config = new EditSessionConfig(mNorsaNixId.getUniqueTabId(), filterManager);
            CyleRioContext editContext = new CyleRioContext(config);
            // Seeds the handler with the languages current at build time; later changes arrive
            // through submitTranslateTask.
            editContext.setTranslateArgs(new TranslateArgs(langViewModel.getSourceLang().getValue(), langViewModel.getTargetLang().getValue(), false));
            // Filter, rotate, crop and export are all switched off in this tab's edit context.
            editContext.setFilterEnabled(false);
            editContext.setRotateEnabled(false);
            editContext.setCropEnabled(false);
            editContext.setExportEnabled(false);
            mPaperTaskManager = new CyleRioPageHandler(editContext);
            mPaperTaskManager.setShowGuide(true);
            mPaperTaskManager.setAutoSave(false);
        }
    }

    @Override
    public CameraEffectTab createEffect() {
        AbsFrameTabEffect scanTranslateEffect = new ScanTranslateEffect(
                mCameraViewModel.getContext(),
                langViewModel,
                ResourceUtil.getString(R.string.NewTranslationEffect_551920a0),
                mToastVModel,
                mCameraViewModel);
        TranslationLangController presenter = new TranslationLangController(langViewModel, langViewModel.getSourceLang().getValue(), langViewModel.getTargetLang().getValue());
        // The renderer is created once and reused if createEffect runs again. The cast requires
        // the session to be an AbstractCameraSession, otherwise it throws.
        if (mQuadRender == null) {
            mQuadRender = QSCustomRenderFactory.create(AppContextHolder.getContext(),
                    ((AbstractCameraSession) mCameraTabData.cameraSession).getPreviewView());
        }
        scanTranslateEffect.attachEffect(mQuadRender);
        scanTranslateEffect.getLifecycle().addObserver(this);
        scanTranslateEffect.bindToastViewModel(mToastVModel);

        // This observer is tied to the effect's lifecycle rather than the manager's.
        mTipsDialogVModel.getTipsDialogSecondary().observe(scanTranslateEffect, new TransPaperTabObserver(this));
        return scanTranslateEffect;
    }

    @NonNull
    @Override
    public CameraConfig getLayoutConfig() {
        CameraConfig config = new CameraConfig();
        config.setShowTopBar(true);
        config.setShowBottomBar(true);
        return config;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings config = new CameraSettings();
        config.setShowLogo(false);
        config.setShowLogoTips(false);
        return config;
    }

    @Override
    public void onActive() {
        super.onActive();
        // Runs on every activation, not only the first, after the base class's own handling.
        XunfeiHelper.getInstance().loadLib(null);
        XunfeiHelper.getInstance().preloadXunfeiDefaultRes();
    }
}
