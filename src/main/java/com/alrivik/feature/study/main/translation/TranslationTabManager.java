/*
 * Camera tab for multi-photo translation. A MultiTakePicController collects up to 30 pictures, and
 * a TranslateTaskController created on first activation receives the languages from the tab's
 * LangViewModel. The constructor wires the picture controller while no task controller exists yet.
 * The first onActive creates the task controller, applies the current languages and initializes
 * the picture controller with a TranslationTaskCallback; later activations and resumes only resync
 * the preview list. On lifecycle create the tab starts classify detection or falls back to QR
 * detection, and on destroy it releases the picture controller.
 */
package com.alrivik.feature.study.main.translation;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.context2.AppContextHolder;
import renneto.RenneToKeys;
import tabconfig.CameraConfig;
import app.translate2.TranslateTaskController;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.effect.NewTranslationEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.translation.lang.LangViewModel;
import com.alrivik.feature.study.main.translation.lang.TranslationLangController;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import java.util.ArrayList;

public class TranslationTabManager extends CameraTabManager {
    private static final int MAX_PIC_COUNT = 30;

    /**
     * Guards the one-time setup in onActive.
     */
    private boolean mInited = false;
    /**
     * Stays null until the first onActive, so any reader before then gets null.
     */
    private TranslateTaskController mPreManager;
    private LangViewModel mLangViewModel;
    private final MultiTakePicController mProcess;
    private TranslationLangController mPresenter;

    private final ExtendedViewModelHub mViewModel;

    public TranslationTabManager(CameraTabContext context) {
        super(context);
        mViewModel = context.serviceLocator;
        //language
        mLangViewModel = new LangViewModel();
        //翻译
        mProcess = new MultiTakePicController(mViewModel, this, mCameraSession, mPreManager, null);
        mProcess.setAutoStartEnabled(false);
        mProcess.setCountLimit(MAX_PIC_COUNT);

        // 删除或选择事件发生后，隐藏语言列表面板
        BottomMenuVModel menuLVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        // postValue is used, so the panel change reaches observers on the main thread.
        menuLVModel.getDeleteEvent().observe(this, o -> mLangViewModel.getPanelVisible().postValue(false));
        menuLVModel.getSelectEvent().observe(this, o -> mLangViewModel.getPanelVisible().postValue(false));
        // Casts the current sub-tab value to NorsaNixID without checking it.
        mToastVModel.putTabStat((NorsaNixID) mViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue());
        mToastVModel.putStat("entry", mCameraViewModel.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default"));
    }

    protected boolean supportsResultPage() {
        return true;
    }

    @Override
    public CameraEffectTab createEffect() {
        MutableLiveData<Boolean> mediaSelectState = mCameraViewModel.getViewModel(PaperThumbnailViewModel.class).getSelectedState();
        // Each createEffect call replaces mPresenter with one seeded from the languages current at
        // that moment.
        mPresenter = new TranslationLangController(mLangViewModel, mLangViewModel.getSourceLang().getValue(), mLangViewModel.getTargetLang().getValue());
        NewTranslationEffect effect = new NewTranslationEffect(AppContextHolder.getContext(), mViewModel, mLangViewModel, mProcess, mediaSelectState);
        effect.bindToastViewModel(mToastVModel);
        effect.getLifecycle().addObserver(this);

        mProcess.attachView(AppContextHolder.getContext(), effect, effect, null);
        return effect;
    }

    @NonNull
    @Override
    public CameraConfig getLayoutConfig() {
        CameraConfig config = new CameraConfig();
        config.setShowTopBar(true);
        config.setShowBottomBar(true);
        return config;
    }

    @Override
    public boolean handleBackPressed() {
        // Whether a back press is consumed is decided entirely by the picture controller.
        return mProcess.handleBackPressed();
    }

    @Override
    public void onActive() {
        super.onActive();
        // Setup runs once. mPreManager must exist before applyLanguageToPreManager, which does
        // nothing while it is null, and before initialize hands it to the picture controller.
        if (!mInited) {
            mInited = true;
            mPreManager = new TranslateTaskController("new_ocrtranslate");
            applyLanguageToPreManager();
            mProcess.initialize(mPreManager, new TranslationTaskCallback(this));
        }
        // setValue updates synchronously and must run on the main thread; loading is set on every
        // activation before the preview list is resynced.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().setValue(true);
        mProcess.syncPreviewList();
    }

    static ExtendedViewModelHub getViewModel(TranslationTabManager tabManager) {
        return tabManager.mViewModel;
    }

    /**
     * Package-level access to a private field; it returns null before the first onActive.
     */
    static TranslateTaskController getPreManager(TranslationTabManager tabManager) {
        return tabManager.mPreManager;
    }

    static MultiTakePicController getProcess(TranslationTabManager tabManager) {
        return tabManager.mProcess;
    }

    /**
     * Does nothing before the first onActive, so earlier language choices are applied only when
     * that activation calls this method.
     */
    void applyLanguageToPreManager() {
        if (mPreManager != null) {
            mPreManager.setLanguages(mLangViewModel.getSourceLang().getValue(), mLangViewModel.getTargetLang().getValue());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resyncs on every resume, in addition to the resync in onActive.
        mProcess.syncPreviewList();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        MutableLiveData<Boolean> mediaSelectState = mCameraViewModel.getViewModel(PaperThumbnailViewModel.class).getSelectedState();
        ArrayList<String> configKeys = new ArrayList<>();
        configKeys.add("has_qr_code");
        configKeys.add("need_search_question");
        // If classify detection starts, its helper gets the preview state; otherwise the QR code
        // helper is created and bound to the same selection state.
        if (startClassifyDetect(configKeys)) {
            getClassifyDetectHelper().setPreviewState(mediaSelectState);
        } else {
            initQrCodeHelper();
            //绑定预览中间状态
            mQRCodeHelper.bindPreviewState(mediaSelectState);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        // mProcess is final and built in the constructor, so once released it is never recreated
        // on this manager.
        mProcess.release();
    }
}
