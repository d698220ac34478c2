/*
 * Receives the cropped frame that a shutter press in LicenseScanTabManager requested, and passes
 * it to the manager's current step handler together with the preview rect and size taken at the
 * time of the press. Both the success and error paths post true to the bottom-menu loading value,
 * undoing the false set before the request; the error path also shows a short toast. If no step
 * handler exists when the frame arrives, the frame is dropped.
 */
package com.alrivik.feature.study.main.license.model;

import android.graphics.RectF;
import android.widget.Toast;

import androidx.annotation.NonNull;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class ScanResultCallback extends FrameCallback {
    final LicenseScanTabManager manager;
    final RectF previewRect;
    final int[] previewSize;

    ScanResultCallback(LicenseScanTabManager manager, long captureTime, RectF previewRect, int[] previewSize) {
        this.manager = manager;
        this.previewRect = previewRect;
        this.previewSize = previewSize;
    }

    @Override
    public void onError(@NonNull Exception e) {
        LicenseScanTabManager.getViewModelProvider(manager).getViewModel(BottomMenuVModel.class).getLoadingLiveData().postValue(true);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.LicenseScanTabManager_36ea4139), Toast.LENGTH_SHORT);
    }

    @Override
    public void onFrame(@NonNull CameraFrame cameraFrame, @NonNull byte[] bytes) {
        System.currentTimeMillis();
        // postValue is used because the callback can arrive off the main thread.
        LicenseScanTabManager.getViewModelProvider(manager).getViewModel(BottomMenuVModel.class).getLoadingLiveData().postValue(true);
        // The handler is read again at delivery, since a reset between the press and the frame
        // sets it to null.
        if (LicenseScanTabManager.getStepHandler(manager) != null) {
            LicenseScanTabManager.getStepHandler(manager).processFrame(
                    bytes, cameraFrame.getSize(), cameraFrame.getCropRect(),
                    cameraFrame.getRotation(), previewRect, previewSize);
            System.currentTimeMillis();
        }
    }
}
