/*
 * Handles the union product-right reply for the long-image preview: a reply granting the union
 * right continues the export, while an error, a null reply or a reply without that right falls
 * back to checkPdfExportRight.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.productright.ProductRightResponse;

class UnionRightCallback implements ResultCallback {

    final LongImagePreviewPresenter presenter;

    UnionRightCallback(LongImagePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(final int i, final String s) {
        LongImagePreviewPresenter.checkPdfExportRight(presenter);
    }

    @Override
    public void onSuccess(final Object obj) {
        ProductRightResponse productRightResponse = (ProductRightResponse)obj;
        if (productRightResponse != null && productRightResponse.hasUnionRight()) {
            LongImagePreviewPresenter.continueExport(presenter);
        } else {
            LongImagePreviewPresenter.checkPdfExportRight(presenter);
        }
    }

}
