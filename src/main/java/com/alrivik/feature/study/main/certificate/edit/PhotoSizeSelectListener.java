/*
 * Handles taps in the size list. A size different from the current one is handed to the window,
 * and the edit button turns loading on and logs a stats click.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

import com.alrivik.feature.study.main.certificate.model.FallbackLiveData;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import app.certificate.adapter.SizeListAdapter;

class PhotoSizeSelectListener implements SizeListAdapter.SizeClickListener {

    final CertificateEditWindow window;

    PhotoSizeSelectListener(CertificateEditWindow window) {
        this.window = window;
    }

    @Override
    public void onSizeSelected(int position, PhotoSizeModel data) {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        FallbackLiveData<PhotoSizeModel> stateD = viewModel.getPhotoSizeState();
        // Compares by reference, so only the same model instance counts as a repeat tap; an equal
        // but distinct object goes through.
        if (data == stateD.getValue()) {
            return;
        }
        window.onSizeSelected(data, stateD);
    }

    @Override
    public void onEditClick(int x, int y) {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        viewModel.getLoadingLiveData().postValue(true);
        CertificateStats.sizeMakeButtonClick();
    }
}
