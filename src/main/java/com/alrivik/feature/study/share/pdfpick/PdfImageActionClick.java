/*
 * Forwards the paths selected in the window's content view to the view model, as either an export
 * event or a long-image event. The flag fixed at construction picks which one.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.view.View;

import click.SafeClickListener;

class PdfImageActionClick extends SafeClickListener {
    final PdfImagePickWindow window;
    final boolean exportToPdf;

    PdfImageActionClick(PdfImagePickWindow window, boolean exportToPdf) {
        this.window = window;
        this.exportToPdf = exportToPdf;
    }

    @Override
    protected void onSafeClick(View v) {
        Integer value = PdfImagePickWindow.getViewModel(window).getSelectCount().getValue();
        // A null count is treated like zero. In that case the click does nothing and shows no
        // toast.
        if (value != null && value > 0) {
            if (exportToPdf) {
                PdfImagePickWindow.getViewModel(window).getExportImagesEvent()
                        .sendEvent(PdfImagePickWindow.getContentView(window).getSelectImagePathList());
            } else {
                PdfImagePickWindow.getViewModel(window).getLongImageEvent()
                        .sendEvent(PdfImagePickWindow.getContentView(window).getSelectImagePathList());
            }
        }
    }
}
