/*
 * Line-drawing variant of the paper-scan tab. It takes one shot per capture and builds a page
 * handler on a new filter manager, with nothing read from config. Its paper-scanning effect is fed
 * by the existing quad render.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.CyleRioPageHandler;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.effect.PaperScanningEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;

import tabconfig.CameraSettings;

public class LineDrawTabManager extends BasePaperScanTabManager {
    public LineDrawTabManager(@NonNull CameraTabContext cameraTabData) {
        super(cameraTabData, NorsaNixID.LINE_DRAW, new PaperDetectConfig());
    }

    @Override
    protected boolean isMultiShootEnabled() {
        // Returning false turns multi-shoot off for this tab.
        return false;
    }

    @Override
    protected void initPaperTaskManager() {
        // The handler is built once and reused; later calls leave the existing one alone.
        if (mPaperTaskManager == null) {
            CyleRioFilterManager filterManager = new CyleRioFilterManager(mNorsaNixId.getUniqueTabId(), -1);
            CyleRioContext context = new CyleRioContext(new EditSessionConfig(mNorsaNixId.getUniqueTabId(), filterManager));
            mPaperTaskManager = new CyleRioPageHandler(context);
        }
    }

    @Override
    public CameraEffectTab createEffect() {
        PaperScanningEffect tabEffect = new PaperScanningEffect(mCameraViewModel.getContext(), ResourceUtil.getString(R.string.sk_line_draw_effect_tip), mToastVModel, mCameraViewModel);
        // Uses mQuadRender as it stands. Unlike the paper and word tabs, this tab does not create
        // one when it is null.
        tabEffect.attachEffect(mQuadRender);
        tabEffect.getLifecycle().addObserver(this);
        tabEffect.bindToastViewModel(mToastVModel);
        // The effect is the lifecycle owner, so this subscription ends with the effect.
        mTipsDialogVModel.getTipsDialogSecondary().observe(tabEffect, new LineDrawTabObserver(this));
        return tabEffect;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setShowLogo(true);
        // Logo shown, ratio hidden.
        cameraSettings.setShowRatio(false);
        return cameraSettings;
    }
}
