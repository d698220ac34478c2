/*
 * Runnable that shows the long-image merge failure toast; the presenter posts it to the UI thread
 * when combining throws.
 */
package com.alrivik.feature.study.share.pdfpick;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class PdfImageMergeFailedToast implements Runnable {
    public PdfImageMergeFailedToast() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PdfImagePickPresenter_63ca3e13), 0);
    }
}
