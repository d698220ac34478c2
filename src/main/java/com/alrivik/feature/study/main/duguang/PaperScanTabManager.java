/*
 * Paper-scanning tab. It builds its page handler from the paper-scan config, which decides whether
 * crop, filter and auto-save are on. It shows a paper-scanning effect on a quad render created on
 * first use. applyDefaultFilter is shared with the word-scan tab to force a filter in local mode.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.CyleRioPageHandler;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.privacy.PrivacyFeatureManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import renneto.RenneToKeys;
import tabconfig.CameraConfig;

import java.util.Map;

public class PaperScanTabManager extends BasePaperScanTabManager {

    public PaperScanTabManager(@NonNull CameraTabContext cameraTabData) {
        super(cameraTabData, NorsaNixID.PAPER_SCAN, new PaperDetectConfig());
    }

    @Override
    protected void initPaperTaskManager() {
        if (mPaperTaskManager == null) {
            StudyCameraWindowConfig config = this.mConfig;
            // The entry may be missing; then no filter comes from config, and crop and filter stay
            // off.
            Map<String, Object> map = (Map) config.getValue(RenneToKeys.PAPER_SCAN_CONFIG, null);
            boolean isCrop = false;
            boolean isFilter = false;
            boolean isSelected = false;
            CyleRioFilterManager filterManager = new CyleRioFilterManager(mNorsaNixId.getUniqueTabId(), -1);
            if (map != null) {
                int selectFilterType = filterManager.findTypeByName((String) map.get("filter_type"));
                // isSelected means the config named a filter, whether or not selectType then
                // accepts it.
                isSelected = map.get("filter_type") != null;
                if (!filterManager.selectType(selectFilterType)) {
                    // When selectType rejects the named type, type 1024 turns on the filter step
                    // and type 64 the crop step, and neither counts as a selection. Any other
                    // rejected type keeps isSelected as set above.
                    if (selectFilterType == 1024) {
                        isFilter = true;
                        isSelected = false;
                    } else if (selectFilterType == 64) {
                        isCrop = true;
                        isSelected = false;
                    }
                }
            }
            boolean isSelected2 = isSelected;
            // Auto-save is on only when neither the config nor local mode selected a filter. For
            // example, no filter_type and no local mode gives autoSave true, while local mode
            // always turns it off.
            isSelected2 |= applyDefaultFilter(filterManager);
            CyleRioContext context = new CyleRioContext(new EditSessionConfig(mNorsaNixId.getUniqueTabId(), filterManager));
            mPaperTaskManager = new CyleRioPageHandler(context);
            mPaperTaskManager.setCropEnabled(isCrop);
            mPaperTaskManager.setFilterEnabled(isFilter);
            mPaperTaskManager.setAutoSave(!isSelected2);
        }
    }

    /**
     * Returns true exactly when local mode is on. In that case, if the current type is not
     * enabled, type 8 is selected instead. Outside local mode the filter manager is left
     * unchanged.
     */
    public static boolean applyDefaultFilter(@NonNull CyleRioFilterManager filterManager) {
        int type = filterManager.getCurrentType();
        PrivacyFeatureManager.getInstance();
        boolean isLocalMode = CameraSettings.isLocalMode();
        if (isLocalMode && !filterManager.isTypeEnabled(type)) {
            filterManager.selectType(8);
            return true;
        }
        return isLocalMode;
    }

    @Override
    public CameraEffectTab createEffect() {
        PaperScanningEffect tabEffect = new PaperScanningEffect(mCameraViewModel.getContext(), ResourceUtil.getString(R.string.sk_paper_scan_effect_tip), mToastVModel, mCameraViewModel);
        //需要新增一套quadRender
        if (mQuadRender == null) {
            // Created only on first use, from the session's preview view; the session must be an
            // AbstractCameraSession.
            mQuadRender = QSCustomRenderFactory.create(AppContextHolder.getContext(), ((AbstractCameraSession) mCameraTabData.cameraSession).getPreviewView());
        }

        tabEffect.attachEffect(mQuadRender);
        tabEffect.getLifecycle().addObserver(this);
        tabEffect.bindToastViewModel(mToastVModel);
        mTipsDialogVModel.getTipsDialogSecondary().observe(tabEffect, new PaperScanTabObserver(this));
        return tabEffect;
    }

    @NonNull
    @Override
    public CameraConfig getLayoutConfig() {
        // Grid and rectangle overlay shown.
        CameraConfig rectConfig = new CameraConfig();
        rectConfig.setShowGrid(true);
        rectConfig.setShowRect(true);
        return rectConfig;
    }

}
