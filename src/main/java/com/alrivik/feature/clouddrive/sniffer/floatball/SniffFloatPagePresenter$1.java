/*
 * Shared callback for the cloud title fetches started in setSniffResult: each value pushes the
 * presenter's whole current result into the dialog, but only while that dialog exists and is
 * showing; the Boolean itself is ignored.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.webkit.ValueCallback;

class SniffFloatPagePresenter$1 implements ValueCallback<Boolean> {
    final SniffFloatPagePresenter presenter;

    SniffFloatPagePresenter$1(SniffFloatPagePresenter sniffDialog) {
        this.presenter = sniffDialog;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        if (SniffFloatPagePresenter.sniffDialogOf(presenter) != null && SniffFloatPagePresenter.sniffDialogOf(presenter).isShowing()) {
            SniffFloatPagePresenter.sniffDialogOf(presenter).setSniffResult(SniffFloatPagePresenter.sniffResultOf(presenter));
        }
    }
}
