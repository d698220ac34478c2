/*
 * Gives the preview the camera-ready LiveData of CameraControlVModel, taken from a view model hub,
 * as the signal that shows or hides its focus indicator.
 */
package com.alrivik.feature.study.main.camera.camerax;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.main.camera.CameraControlVModel;

public class CameraControlProviderImpl implements CameraControlProvider {

    @NonNull
    private final ExtendedViewModelHub viewModelHub;

    public CameraControlProviderImpl(@NonNull ExtendedViewModelHub viewModelHub) {
        this.viewModelHub = viewModelHub;
    }

    /**
     * Looks the view model up on every call; callers observe the returned LiveData.
     */
    public LiveData<Boolean> getFocusVisibleData() {
        return viewModelHub.getViewModel(CameraControlVModel.class)
                .getCameraReady();
    }
}
