/*
 * Handles a tap on the PICK bar's main button through SafeClickListener's onDebouncedClick: when
 * the view model's select count is above zero, it emits the content view's selected image paths on
 * the extract event.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.view.View;

import gesture4.SafeClickListener;

class ExportButtonClickListener extends SafeClickListener {
    final PdfImagePickWindow window;


    ExportButtonClickListener(PdfImagePickWindow window) {
        this.window = window;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Integer selectCount = PdfImagePickWindow.getViewModel(this.window).getSelectCount().getValue();
        // A null or zero count does nothing, so no empty list is emitted; with a count of 3 the
        // content view's path list is emitted.
        if (selectCount != null && selectCount > 0) {
            PdfImagePickWindow.getViewModel(this.window).getExtractEvent().emit(PdfImagePickWindow.getContentView(this.window).getSelectImagePathList());
        }

    }
}
