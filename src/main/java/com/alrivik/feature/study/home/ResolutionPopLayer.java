/*
 * Pop-up content that shows the resolution list inside a CameraPopLayer. showResolutions fills the
 * ResolutionSelectView and wraps the caller's callback so that a choice or a cancel first
 * dismisses the pop layer. The pop layer reference arrives through onAttach, so it must be
 * attached before the user can pick a row.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import java.util.HashMap;

/**
 * 用于弹出分辨率选择的layer
 */
public class ResolutionPopLayer implements CameraPopLayer.CameraPopContent {
    /**
     * Set in onAttach and never cleared, since onDetach does nothing; the callback wrapper reads
     * it.
     */
    private CameraPopLayer popLayer;
    private final ResolutionSelectView resolutionView;
    /**
     * One instance, full width and content height, is returned to every caller.
     */
    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    );

    public ResolutionPopLayer(@NonNull Context context, ExtendedViewModelHub viewModels) {
        resolutionView = new ResolutionSelectView(context, viewModels);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * Dismissing before forwarding means the listener runs with the layer already closed. If
     * onAttach has not run yet, popLayer is still null and the dismiss call throws.
     */
    public void showResolutions(@NonNull HashMap<CAPTURE_MODE, CaptureModeConfig> captureConfig, @NonNull CAPTURE_MODE currentMode, @NonNull ModeSelectCallback callback) {
        ModeSelectCallback callbackWrapper = new ModeSelectCallback() {
            @Override
            public void onModeSelected(CAPTURE_MODE captureMode) {
                popLayer.dismiss();
                callback.onModeSelected(captureMode);
            }

            @Override
            public void onCancel() {
                popLayer.dismiss();
                callback.onCancel();
            }
        };
        // Each call replaces the rows' bindings and click handlers with this callback.
        resolutionView.updateItems(captureConfig, currentMode, callbackWrapper);
    }

    @NonNull
    @Override
    public View getView() {
        return resolutionView;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onAttach(CameraPopLayer popLayer) {
        this.popLayer = popLayer;
    }

    @Override
    public void onDetach(CameraPopLayer popLayer) {

    }

    @Override
    public void onDismiss(boolean animation) {

    }

    @Override
    public void onShow() {

    }
}
