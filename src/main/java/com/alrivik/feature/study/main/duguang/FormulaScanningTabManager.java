/*
 * Sets up the formula-scanning tab. Capture allows album and history, camera settings show the
 * logo, and the tab uses a grid tips effect. The effect built here has this manager observing its
 * lifecycle, and it is also the lifecycle owner of the subscription to the secondary tips dialog.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.alrivik.feature.study.main.tab.BaseWebResultCameraTabManager;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.ExtendedViewModelHub;
import tabconfig.CameraSettings;
import tabconfig.CaptureConfigBuilder;

public class FormulaScanningTabManager extends BaseWebResultCameraTabManager {

    /**
     * The context's service locator, kept to build the effect and to reach CameraTabLiveData.
     */
    private final ExtendedViewModelHub viewModelHub;

    public FormulaScanningTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
        viewModelHub = cameraTabData.serviceLocator;
    }

    @Override
    protected boolean shouldInitOnCreate() {
        return true;
    }

    @Override
    protected boolean isFormScanning() {
        return true;
    }

    @NonNull
    @Override
    public CaptureConfigBuilder getFeatureConfig() {
        // A new builder is made on each call, so changes one caller makes are not seen by another.
        CaptureConfigBuilder featureConfig = new CaptureConfigBuilder();
        featureConfig.setShowAlbum(true);
        featureConfig.setShowHistory(true);
        return featureConfig;
    }

    @Override
    public CameraEffectTab createEffect() {
        GridTipsEffect effect =
                new GridTipsEffect(AppContextHolder.getContext(),
                        ResourceUtil.getString(R.string.sk_formula_effect_tip), viewModelHub);
        effect.bindToastViewModel(mToastVModel);
        // This manager is added as an observer of the effect's lifecycle, so it follows the
        // effect's state changes.
        effect.getLifecycle().addObserver(this);
        viewModelHub.getViewModel(CameraTabLiveData.class)
                .getTipsDialogSecondary().observe(effect, new FormulaScanTabObserver(this));
        return effect;
    }

    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setShowLogo(true);
        return cameraSettings;
    }

    @Override
    public void onActive() {
        super.onActive();
    }

    @Override
    public void onInactive() {
        super.onInactive();
    }

}
