/*
 * Decides from the union product right how a PDF is converted to text. A granted right asks the
 * presenter for the PDF file and passes the path to ConvertToTextCallback. A null response, a
 * missing right or an error all fall back to triggerConvertToWord on the tools helper.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.productright.ProductRightResponse;

class ToolsProductRightCallback implements ResultCallback {
    final PDFExportPreviewToolsHelper helper;

    ToolsProductRightCallback(PDFExportPreviewToolsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(Object obj) {
        ProductRightResponse response = (ProductRightResponse) obj;
        PDFExportPreviewToolsHelper helper = this.helper;
        if (response == null || !response.hasUnionRight()) {
            PDFExportPreviewToolsHelper.triggerConvertToWord(helper);
        } else {
            PDFExportPreviewToolsHelper.getPresenter(helper).requestPdfFile(new ConvertToTextCallback(this));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PDFExportPreviewToolsHelper.triggerConvertToWord(this.helper);
    }
}
