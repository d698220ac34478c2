/*
 * Handles the click that merges the selection into one long image. No selection and a single
 * selection each get their own toast, and only two or more selected paths are sent on the
 * long-image event.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import click.SafeClickListener;

class PdfImageMergeClick extends SafeClickListener {
    final PdfImagePickWindow window;

    PdfImageMergeClick(PdfImagePickWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View v) {
        Integer value = PdfImagePickWindow.getViewModel(window).getSelectCount().getValue();
        if (value == null || value <= 0) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickWindow_a2f8311a), 0);
            return;
        }
        // Exactly one selected image is refused here, before the presenter's login check or
        // combine step runs.
        if (value == 1) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickWindow_82dde61f), 0);
        } else {
            PdfImagePickWindow.getViewModel(window).getLongImageEvent()
                    .sendEvent(PdfImagePickWindow.getContentView(window).getSelectImagePathList());
        }
    }
}
