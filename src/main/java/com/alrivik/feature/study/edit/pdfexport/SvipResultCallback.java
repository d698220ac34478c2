/*
 * Reacts to the SVIP purchase check started from the watermark guide dialog. Only a SUCCESS error
 * code tells the presenter, reached through the dialog listener's observer, that payment
 * succeeded; any other code does nothing.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;

public final class SvipResultCallback implements ValueCallback {

    public final WatermarkGuideDialogListener callbackOwner;

    public SvipResultCallback(WatermarkGuideDialogListener callbackOwner) {
        this.callbackOwner = callbackOwner;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        CameraSVIPHelper.SvipResult svipResult = (CameraSVIPHelper.SvipResult) obj;
        WatermarkGuideDialogListener callbackOwner = this.callbackOwner;
        if (svipResult.getErrorCode() == CameraSVIPHelper.ErrorCode.SUCCESS) {
            PDFExportPreviewPresenter presenter = callbackOwner.observer.presenter;
            PDFExportPreviewPresenter.onSvipPaySuccess(presenter);
        }
    }
}
