package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

/**
 * Full-size layer of a tab effect that hosts the tab's toasts. It keeps the camera's view models,
 * the tab's toast view model, the screen orientation model and the effect it belongs to.
 */
public class EffectToastLayer extends FrameLayout {

    private final ExtendedViewModelHub cameraModels;
    private final TabToastVModel toastViewModel;
    private final ScreenOrientationVModel orientationVModel;
    private final AbsFrameTabEffect effect;

    public EffectToastLayer(@NonNull Context context, ExtendedViewModelHub cameraModels, TabToastVModel toastViewModel,
                            ScreenOrientationVModel orientationVModel, AbsFrameTabEffect effect) {
        super(context);
        this.cameraModels = cameraModels;
        this.toastViewModel = toastViewModel;
        this.orientationVModel = orientationVModel;
        this.effect = effect;
    }

    public static ExtendedViewModelHub getCameraModels(EffectToastLayer layer) {
        return layer.cameraModels;
    }

    /**
     * A listener of one toast shown on a layer; it keeps the layer.
     */
    public static class ToastListener {
        public final EffectToastLayer layer;

        public ToastListener(EffectToastLayer layer) {
            this.layer = layer;
        }
    }
}
