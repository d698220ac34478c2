/*
 * Observer of capture-mode changes that ignores the new mode itself. It re-reads the view model's
 * current config and turns the 3A check on exactly when that config shows a hint.
 */
package com.alrivik.feature.study.main.camera;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

public final class CaptureModeObserver implements Observer {
    public final CameraControlVModel viewModel;

    public CaptureModeObserver(CameraControlVModel cameraControlVModel) {
        this.viewModel = cameraControlVModel;
    }

    @Override
    public final void onChanged(Object obj) {
        CAPTURE_MODE captureMode = (CAPTURE_MODE) obj;
        CameraControlVModel cameraControlVModel = this.viewModel;
        cameraControlVModel.setCheck3AEnabled(cameraControlVModel.getCurrentConfig().isShowHint());
    }
}
