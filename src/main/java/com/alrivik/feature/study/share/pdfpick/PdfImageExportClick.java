/*
 * Handles the export click. With a positive select count it sends the content view's selected
 * paths on the view model's export-images event; otherwise it shows a toast instead.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import click.SafeClickListener;

class PdfImageExportClick extends SafeClickListener {
    final PdfImagePickWindow window;

    PdfImageExportClick(PdfImagePickWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View v) {
        Integer value = PdfImagePickWindow.getViewModel(window).getSelectCount().getValue();
        // A null count counts as zero and falls through to the toast branch.
        if (value != null && value > 0) {
            PdfImagePickWindow.getViewModel(window).getExportImagesEvent()
                    .sendEvent(PdfImagePickWindow.getContentView(window).getSelectImagePathList());
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickWindow_0a7ab5b5), 0);
        }
    }
}
