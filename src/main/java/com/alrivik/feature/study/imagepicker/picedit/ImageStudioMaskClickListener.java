/*
 * Opens the picker window's group picker on click, but only while that window's folder-name
 * container is more than 70% opaque, so taps on a faded-out bar do nothing.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.view.View;

import click.SafeClickListener;

class ImageStudioMaskClickListener extends SafeClickListener {
    final ImageStudioPickerWindow imageStudioPickerWindow;

    ImageStudioMaskClickListener(ImageStudioPickerWindow imageStudioPickerWindow) {
        super();
        this.imageStudioPickerWindow = imageStudioPickerWindow;
    }

    @Override
    protected void onSafeClick(View v) {
        ImageStudioPickerWindow pickerWindow = this.imageStudioPickerWindow;
        if (ImageStudioPickerWindow.getFolderNameContainer(pickerWindow).getAlpha() > 0.7f) {
            pickerWindow.viewModel.openGroupPicker();
        }
    }
}
