/*
 * Click handler that toggles torch mode on the camera control view model. Turning it on saves the
 * current flash mode in the local mode view, stores 3 under key_tool_flash and sets the live flash
 * mode to 4. Turning it off writes the saved mode back under key_tool_flash and pushes
 * getFlashMode to the live value. Each click is reported with the new torch state.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.alrivik.feature.study.main.camera.CameraControlVModel;

import app.camera6.RaldeTecReporter;

import click.SafeClickListener;

class FlashToggleAction extends SafeClickListener {
    final CameraControlVModel cameraModel;
    final HomeCameraSettingView settingView;

    FlashToggleAction(HomeCameraSettingView view, CameraControlVModel cameraControlVModel) {
        settingView = view;
        cameraModel = cameraControlVModel;
    }

    @Override
    protected void onSafeClick(View v) {
        CameraControlVModel cameraControlVModel = cameraModel;
        // torch is the target state, the inverse of what isFlashTorch reports now.
        boolean torch = !cameraControlVModel.isFlashTorch();
        if (torch) {
            // Records the current mode under its own key first, so the off branch has a value to
            // restore after key_tool_flash is overwritten below.
            HomeCameraSettingView.getLocalModeView(settingView).putInt("key_tool_flash_state_before_torch_flash", HomeCameraSettingView.getLocalModeView(settingView).getFlashMode());
            HomeCameraSettingView.getLocalModeView(settingView).putInt("key_tool_flash", 3);
            cameraControlVModel.getFlashMode().setValue(4);
        } else {
            HomeCameraSettingView.getLocalModeView(settingView).putInt("key_tool_flash", HomeCameraSettingView.getLocalModeView(settingView).getFlashStateBeforeTorch());
            cameraControlVModel.getFlashMode().setValue(HomeCameraSettingView.getLocalModeView(settingView).getFlashMode());
        }
        // Reports true when this click just turned the torch on.
        RaldeTecReporter.reportFlashlightClick(HomeCameraSettingView.getViewModelHub(settingView), torch);
    }
}
