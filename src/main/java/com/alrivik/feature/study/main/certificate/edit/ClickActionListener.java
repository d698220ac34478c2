/*
 * Click handler on the edit window that turns the loading state on and logs the modify-button
 * click.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.view.View;

import app.camera.stat.CertificateStats;

import click.SafeClickListener;

class ClickActionListener extends SafeClickListener {

    final CertificateEditWindow window;

    ClickActionListener(CertificateEditWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View view) {
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        // setValue, unlike postValue, has to run on the main thread.
        viewModel.getLoadingLiveData().setValue(true);
        CertificateStats.photoRModifyButtonClick();
    }

}
