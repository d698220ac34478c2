/*
 * Runs on the UI thread to hand a response to the helper's callback unless an outcome was already
 * delivered, then sets timedOut so a late timeout or error is dropped. The response may lack a
 * right, since only caching depends on hasRight.
 */
package com.alrivik.feature.study.main.productright;

public final class ProductRightSuccessTask implements Runnable {

    public final ProductRightCallback listener;

    public final ProductRightResponse response;

    public final boolean hideLoading;

    public ProductRightSuccessTask(ProductRightCallback listener, ProductRightResponse response, boolean hideLoading) {
        this.listener = listener;
        this.response = response;
        this.hideLoading = hideLoading;
    }

    @Override
    public final void run() {
        CameraProductRightRequestHelper helper2 = listener.helper;
        if (!CameraProductRightRequestHelper.isTimedOut(helper2)) {
            CameraProductRightRequestHelper.getCallback(helper2).onSuccess(response);
            CameraProductRightRequestHelper.setTimedOut(helper2, true);
        }
        // As in the error task, hiding also clears any pending timeout and any delayed loading
        // task on the helper's handler.
        if (hideLoading) {
            CameraProductRightRequestHelper.hideLoading(helper2);
        }
    }
}
