/*
 * Routes face-beauty callbacks into the view model: a selected model goes to channel W and a
 * changed model to channel X. Both use postValue, so the listener may be called from any thread.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;

import certificate.beauty.FaceBeautyListener;

class FaceBeautyCallbackAdapter implements FaceBeautyListener {

    final CertificateEditWindow window;

    FaceBeautyCallbackAdapter(CertificateEditWindow window) {
        this.window = window;
    }

    @Override
    public void onModelSelected(FaceBeautyModel model) {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        viewModel.getFaceBeautyLiveDataW().postValue(model);
    }

    @Override
    public void onModelChanged(FaceBeautyModel model) {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        viewModel.getFaceBeautyLiveDataX().postValue(model);
    }

}
