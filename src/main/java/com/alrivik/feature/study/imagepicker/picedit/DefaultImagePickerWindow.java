/*
 * Camera picker window whose reset step is replaced by ending the pick through the view model with
 * finishPick(true, true). All other behaviour comes from CameraImagePickerWindow.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.content.Context;

import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.imagepicker.ImagePickerConfig;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;

public class DefaultImagePickerWindow extends CameraImagePickerWindow {

    public DefaultImagePickerWindow(Context context, ImagePickerConfig config, ImagePickerViewModel viewModel) {
        super(context, config, viewModel);
    }

    @Override
    protected void resetPickerState() {
        viewModel.finishPick(true, true);
    }
}
