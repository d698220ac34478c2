package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

/**
 * Full-size layer of a tab effect that hosts the tab's toasts. It keeps the camera's view models,
 * the tab's toast view model, the screen orientation model and the effect it belongs to.
 * <p>
 * It shows the tips of the toast view model one at a time: the standing tip (null hides
 * it), one-shot tips, queued tips and self-dismissing tips. A tip with a duration above 0 hides
 * itself after that many milliseconds. Text tips with an icon (TextTipsToastUIData) use
 * TipsIconToast, all others TipsTextToast; a tip marked to rotate is turned to its rotation.
 */
public class EffectToastLayer extends FrameLayout {

    private final ExtendedViewModelHub cameraModels;
    private final TabToastVModel toastViewModel;
    private final ScreenOrientationVModel orientationVModel;
    private final AbsFrameTabEffect effect;
    private View currentToast;
    private final Runnable hideTask = this::hideTips;

    public EffectToastLayer(@NonNull Context context, ExtendedViewModelHub cameraModels, TabToastVModel toastViewModel,
                            ScreenOrientationVModel orientationVModel, AbsFrameTabEffect effect) {
        super(context);
        this.cameraModels = cameraModels;
        this.toastViewModel = toastViewModel;
        this.orientationVModel = orientationVModel;
        this.effect = effect;
        toastViewModel.getTipsToast().observe(effect, this::showTips);
        toastViewModel.getDismissTips().observe(effect, this::showTips);
        toastViewModel.getTipsToastEvent().observeEvent(effect, this::showTips);
        toastViewModel.getTipsToastQueue().observeEvent(effect, this::showTips);
    }

    public static ExtendedViewModelHub getCameraModels(EffectToastLayer layer) {
        return layer.cameraModels;
    }

    /** Replaces the tip on show; null only hides the current one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showTips(TipsToastUIData data) {
        hideTips();
        if (data == null) {
            return;
        }
        TipsToastView toastView = data instanceof TextTipsToastUIData
                ? new TipsIconToast(getContext()) : new TipsTextToast(getContext());
        toastView.setData(data);
        // The toast views carry their own FrameLayout params (bottom centre), which addView keeps.
        currentToast = toastView.getView();
        addView(currentToast);
        if (data.isNeedRotate()) {
            toastView.setDisplayRotation(data.getRotation());
        }
        if (data.getDuration() > 0) {
            postDelayed(hideTask, data.getDuration());
        }
    }

    private void hideTips() {
        removeCallbacks(hideTask);
        if (currentToast != null) {
            removeView(currentToast);
            currentToast = null;
        }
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
