/*
 * Continues an image export for PdfImageExportManager once the union product right answer arrives.
 * A granted right exports at once. A null response, a missing right or an error opens the VIP
 * purchase panel, and closing that panel calls back into the manager, which exports only if
 * membership is now valid.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.productright.ProductRightResponse;

import app.context2.AppContextHolder;

class UnionRightCallback implements ResultCallback {
    final PdfImageExportManager manager;

    UnionRightCallback(PdfImageExportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object obj) {
        ProductRightResponse response = (ProductRightResponse) obj;
        PdfImageExportManager manager = this.manager;
        if (response == null || !response.hasUnionRight()) {
            // The literals pdf_pic and PDF are the same values as the manager's PAY_TYPE and
            // PAY_SOURCE constants.
            CameraMemberHelper.openVipPurchasePanel(
                    AppContextHolder.getAppContext(),
                    "pdf_pic",
                    "PDF",
                    dialog -> PdfImageExportManager.onPayDialogDismissed(manager, dialog));
        } else {
            PdfImageExportManager.performExport(manager);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PdfImageExportManager manager = this.manager;
        CameraMemberHelper.openVipPurchasePanel(
                AppContextHolder.getAppContext(),
                "pdf_pic",
                "PDF",
                dialog -> PdfImageExportManager.onPayDialogDismissed(manager, dialog));
    }
}
