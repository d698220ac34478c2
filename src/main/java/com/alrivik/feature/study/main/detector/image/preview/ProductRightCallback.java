/*
 * Routes the result of a product-right query. A response with a union right starts combining on
 * the presenter. An error, a null response or a response without the right opens the VIP purchase
 * panel instead, and the panel's dismissal result goes back to the presenter.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.productright.ProductRightResponse;

import app.context2.AppContextHolder;

class ProductRightCallback implements ResultCallback {

    final ScanPdfExportPresenter helper;

    ProductRightCallback(ScanPdfExportPresenter helper) {
        this.helper = helper;
    }

    @Override
    public void onError(int code, String message) {
        CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getAppContext(), "pdf_longpic", "PDF",
                result -> ScanPdfExportPresenter.onMemberDialogDismiss(helper, result));
    }

    @Override
    public void onSuccess(Object arg) {
        // The argument must be a ProductRightResponse or null; any other type fails this cast.
        ProductRightResponse payBean = (ProductRightResponse) arg;
        if (payBean != null && payBean.hasUnionRight()) {
            ScanPdfExportPresenter.beginCombining(helper);
        } else {
            CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getAppContext(), "pdf_longpic", "PDF",
                    result -> ScanPdfExportPresenter.onMemberDialogDismiss(helper, result));
        }
    }
}
