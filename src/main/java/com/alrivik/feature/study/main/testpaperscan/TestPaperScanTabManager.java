/*
 * Camera tab manager for the test-paper scan, beauty and remove-answer tabs. Three shared detect
 * configs, built at class load, set auto-capture and keep-result behaviour. createEditContext
 * turns a tab id plus a config into an edit context with most editing features off and export on.
 * initPaperTaskManager builds the page handler from that context once per manager. createEffect
 * wires a scanning effect to a quad renderer, the toast view model and the secondary tips dialog
 * LiveData.
 */
package com.alrivik.feature.study.main.testpaperscan;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioToolbarCmsModel;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.CyleRioPageHandler;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperDetectConfig;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import tabconfig.CameraSettings;

import com.alrivik.feature.study.main.screenrecorder.TipsDialogObserver;

import tabconfig.CameraConfig;

import app.context2.AppContextHolder;

public class TestPaperScanTabManager extends BasePaperScanTabManager {

    /**
     * Static and shared by every instance. The static block below assigns all three.
     */
    public static PaperDetectConfig paperScanConfig;
    public static PaperDetectConfig beautyConfig;

    public static PaperDetectConfig removeAnswerConfig;

    static {
        // Scan tab config: auto capture on, detection disabled.
        PaperDetectConfig config1 = new PaperDetectConfig();
        config1.setTag(ResourceUtil.getString(R.string.TestPaperScanTabManager_de4fa439));
        config1.setEnabled(false);
        config1.setAutoCapture(true);
        paperScanConfig = config1;
        PaperDetectConfig config2 = new PaperDetectConfig();
        // Beauty config: manual capture only.
        config2.setAutoCapture(false);
        config2.setEnabled(false);
        config2.setTag(ResourceUtil.getString(R.string.TestPaperScanTabManager_36289b81));
        beautyConfig = config2;

        // Only this config sets keepResult to true explicitly.
        PaperDetectConfig config3 = new PaperDetectConfig();
        config3.setAutoCapture(true);
        config3.setKeepResult(true);
        config3.setEnabled(false);
        config3.setTag(ResourceUtil.getString(R.string.TestPaperScanTabManager_remove_answer));
        removeAnswerConfig = config3;
    }

    public TestPaperScanTabManager(CameraTabContext tabContext, PaperDetectConfig config) {
        // The tab context's sub-tab id is passed to the base class as this tab's id.
        super(tabContext, tabContext.subTabId, config);
    }

    public static CyleRioContext createEditContextForTab(String tabId) {
        // Any tab id other than "test_paper_scan" and "remove_answer" gets the beauty config.
        if (TextUtils.equals(tabId, "test_paper_scan")) {
            return createEditContext(tabId, paperScanConfig);
        } else if (TextUtils.equals(tabId, "remove_answer")) {
            return createEditContext(tabId, removeAnswerConfig);
        } else {
            return createEditContext(tabId, beautyConfig);
        }
    }

    public static CyleRioContext createEditContext(String key, PaperDetectConfig config) {
        CyleRioFilterManager filterManager = new CyleRioFilterManager(key, -1);
        filterManager.setToolbarItems(new CyleRioToolbarCmsModel(key).getToolbarItems());
        // Copies the default edit items in their order, so removing 32 leaves the shared default
        // set unchanged.
        LinkedHashSet<Integer> set = new LinkedHashSet<>(CyleRioContext.defaultEditItems);
        set.remove(32);
        CyleRioContext context = new CyleRioContext(new EditSessionConfig(key, filterManager));
        context.setMode(CyleRioContext.Mode.TOPIC);
        context.setWatermarkEnabled(false);
        context.setTranslateEnabled(false);
        context.setOcrEnabled(false);
        context.setExportEnabled(true);
        context.setCropEnabled(false);
        context.setFilterEnabled(false);
        // Only auto capture and keep result come from the config. Every other switch here is
        // fixed.
        context.setAutoCapture(config.getAutoCapture());
        context.setKeepResult(config.getKeepResult());
        context.setAutoPick(false);
        context.setShowBanner(false);
        context.setEditItems(set);
        // All settings are applied first (CyleRioContext's setters take effect at once); sign
        // config is set afterwards.
        boolean flag1 = TextUtils.equals(key, "test_paper_scan");
        boolean flag2 = TextUtils.equals(key, "remove_answer");
        // Signing is on only for the "test_paper_scan" and "remove_answer" keys. Any other key
        // leaves it off.
        context.getSignConfig().setEnabled(flag1 || flag2);
        // Auto sign depends on the filter manager's current type right after construction, and is
        // on only when that type is 8.
        context.getSignConfig().setAutoSign(filterManager.getCurrentType() == 8);
        return context;
    }

    /**
     * True only for the unique ids of the three test-paper tabs. A null id gives false.
     */
    public static boolean isTestPaperTab(String id) {
        return NorsaNixID.TEST_PAPER_SCAN.getUniqueTabId().equals(id) ||
                NorsaNixID.TEST_PAPER_BEAUTY.getUniqueTabId().equals(id) ||
                NorsaNixID.TEST_PAPER_REMOVER_ANSWER.getUniqueTabId().equals(id);
    }

    @Override
    public boolean isFocusReady() {
        return false;
    }

    @Override
    protected void initPaperTaskManager() {
        // Built once per manager. Later calls keep the existing handler and the context it was
        // made with.
        if (mPaperTaskManager == null) {
            CyleRioContext editContext = createEditContext(mNorsaNixId.getUniqueTabId(), mTabConfig);
            mPaperTaskManager = new CyleRioPageHandler(editContext);
        }
    }

    @Override
    public CameraEffectTab createEffect() {
        AbsFrameTabEffect effect = new PaperScanningEffect(mCameraViewModel.getContext(), mTabConfig.getTag(), mToastVModel, mCameraViewModel);
        // The quad renderer is created once on the current session's preview view and reused by
        // later effects.
        if (mQuadRender == null) {
            mQuadRender = QSCustomRenderFactory.create(AppContextHolder.getContext(), ((AbstractCameraSession) mCameraTabData.cameraSession).getPreviewView());
        }
        effect.attachEffect(mQuadRender);
        // The manager observes the effect's lifecycle. The tips observer is registered with the
        // effect as lifecycle owner, so it follows the effect's lifecycle.
        effect.getLifecycle().addObserver(this);
        effect.bindToastViewModel(mToastVModel);
        mTipsDialogVModel.getTipsDialogSecondary().observe(effect, new TipsDialogObserver(this));
        return effect;
    }


    @Override
    @NonNull
    public CameraConfig getLayoutConfig() {
        // A new config object is built on every call, so changing one does not affect other
        // callers.
        CameraConfig mRTLayoutConfig = new CameraConfig();
        mRTLayoutConfig.setShowToolBar(true);
        mRTLayoutConfig.setShowBottomBar(true);
        return mRTLayoutConfig;
    }


    @Override
    @NonNull
    public CameraSettings getCameraSettings() {
        // A new settings object on every call: logo shown, tips hidden.
        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setLogoVisible(true);
        cameraSettings.setShowTips(false);
        return cameraSettings;
    }
}
