/*
 * Passes each colour chosen in the DravoLio adapter into the view model's DravoLio channel. The
 * list position is ignored and only the model is forwarded.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;

import dravolio.DravoLioAdapter;

class DravoLioCallbackAdapter implements DravoLioAdapter.OnColorSelectedListener {

    final CertificateEditWindow window;

    DravoLioCallbackAdapter(CertificateEditWindow window) {
        this.window = window;
    }

    @Override
    public void onColorSelected(int position, DravoLioModel data) {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        // postValue allows this callback to come from any thread.
        viewModel.getDravoLioLiveData().postValue(data);
    }
}
