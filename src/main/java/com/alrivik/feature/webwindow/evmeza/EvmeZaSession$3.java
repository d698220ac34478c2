/*
 * Starts the web-core export for one session. With a UCExtension present, it stamps the stat start
 * time and either saves the page as PDF (quality and split height from CMS config) or takes a
 * full-page RGB_565 snapshot (width and max height from CMS config). The session's PDF or image
 * callback then writes the temp file and starts the upload.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.graphics.Bitmap;

import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.extension.UCExtension;

class EvmeZaSession$3 implements Runnable {
    final EvmeZaSession val$session;
    final UCExtension val$ucExtension;

    EvmeZaSession$3(final EvmeZaSession val$session, final UCExtension val$ucExtension) {
        this.val$session = val$session;
        this.val$ucExtension = val$ucExtension;
    }

    @Override
    public void run() {
        EvmeZaSession session = this.val$session;
        UCExtension ucExtension = this.val$ucExtension;
        if (ucExtension != null) {
            session.statRecord.startTime = System.currentTimeMillis();
            if (session.isPdf) {
                int splitHeight = Integer.valueOf(CMSService.getInstance().getParamConfig("evmeza_pdf_auto_split_height", "76800"));
                int pdfQuality = Integer.valueOf(CMSService.getInstance().getParamConfig("evmeza_pdf_quality", "50"));
                ucExtension.impl().saveWebPage(4, session.isWholePage, pdfQuality, splitHeight, EvmeZaSession.getPdfCallback(session));
            } else {
                int picWidth = Integer.valueOf(CMSService.getInstance().getParamConfig("evmeza_pic_width", "540"));
                int maxHeight = Integer.valueOf(CMSService.getInstance().getParamConfig("evmeza_pic_max_height", "16000"));
                ucExtension.impl().getCurrentPageFullSnapshot(Bitmap.Config.RGB_565,
                        picWidth, maxHeight, EvmeZaSession.getImageCallback(session));
            }
        } else {
            // Errors at the DEFAULT stage with code 0 show the fail dialog with no delay. Because
            // the stage is not WEBCORE and the reason is not OVER_STORAGE, retry stays enabled.
            session.onError(EvmeZaSession.Stage.DEFAULT, "webview invalid", EvmeZaSession.ErrorReason.EXPORT_ERR, 0);
        }
    }
}
