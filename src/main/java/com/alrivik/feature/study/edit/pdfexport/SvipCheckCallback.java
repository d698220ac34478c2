/*
 * Receives the result of an SVIP check and, only when its error code is SUCCESS, calls
 * onSvipPaySuccess for the presenter held by the dialog listener; any other result does nothing.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;

public final class SvipCheckCallback implements ValueCallback {
   public final ExportPreviewDialogListener presenter;

   public SvipCheckCallback(ExportPreviewDialogListener presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onReceiveValue(Object value) {
      CameraSVIPHelper.SvipResult result = (CameraSVIPHelper.SvipResult)value;
      ExportPreviewDialogListener listener = this.presenter;
      if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.SUCCESS) {
         PDFExportPreviewPresenter.onSvipPaySuccess(listener.presenter);
      }

   }
}
