/*
 * Forwards a resolution choice to CameraControlVModel.switchCaptureMode with true as the second
 * argument; a cancel does nothing.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

public final class CameraModeSelectListener implements ModeSelectCallback {
    public final CameraControlVModel viewModel;

    public CameraModeSelectListener(CameraControlVModel cameraControlVModel) {
        this.viewModel = cameraControlVModel;
    }

    @Override // com.alrivik.feature.study.home.ModeSelectCallback
    public void onCancel() {
    }

    @Override // com.alrivik.feature.study.home.ModeSelectCallback
    public final void onModeSelected(CAPTURE_MODE captureMode) {
        // Runs after the wrapper in ResolutionPopLayer has already dismissed the pop layer.
        this.viewModel.switchCaptureMode(captureMode, true);
    }
}
