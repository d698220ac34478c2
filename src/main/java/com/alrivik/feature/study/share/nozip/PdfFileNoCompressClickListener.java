/*
 * Forwards a tap on the window's button to its view model by emitting null on the action event,
 * reaching the private field through the window's static getViewModel.
 */
package com.alrivik.feature.study.share.nozip;

import android.view.View;

class PdfFileNoCompressClickListener implements View.OnClickListener {
    final PdfFileNoCompressWindow window;

    PdfFileNoCompressClickListener(PdfFileNoCompressWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        PdfFileNoCompressWindow.getViewModel(this.window).getActionEvent().emit(null);
    }
}
