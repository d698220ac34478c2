/*
 * Forwards beauty-slider callbacks from the effect menu into the window's EditorVModel. Value
 * changes become range events. The start and end of a drag turn the exporting event on and off,
 * and the end also logs a stats event with the view model.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.util.Pair;

import app.camera.stat.CertificateStats;

import com.alrivik.feature.study.main.certificate.view.BeautyEffectMenuView;

class BeautyMenuListener implements BeautyEffectMenuView.EffectValueChangeListener {

    final CertificateEditWindow window;

    BeautyMenuListener(CertificateEditWindow window) {
        this.window = window;
    }

    @Override
    public void onEffectValueChanged(int value, int step) {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        // Packs value and step into one Pair so observers get both from a single event.
        viewModel.getRangeLiveData().setEvent(new Pair<>(value, step));
    }

    @Override
    public void onEffectStart() {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        viewModel.getExportingLiveData().setEvent(true);
    }

    @Override
    public void onEffectEnd() {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        viewModel.getExportingLiveData().setEvent(false);
        CertificateStats.resultPageOriginalShow(viewModel);
    }
}
