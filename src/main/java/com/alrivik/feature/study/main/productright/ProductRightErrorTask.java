/*
 * Runs on the UI thread to deliver an error to the helper's callback only if no outcome was
 * delivered yet, then sets timedOut. It hides loading only when loading was requested.
 */
package com.alrivik.feature.study.main.productright;

public final class ProductRightErrorTask implements Runnable {

    public final ProductRightCallback listener;

    public final int code;

    public final String message;

    public final boolean hideLoading;

    public ProductRightErrorTask(ProductRightCallback listener, int code, String message, boolean hideLoading) {
        this.listener = listener;
        this.code = code;
        this.message = message;
        this.hideLoading = hideLoading;
    }

    @Override
    public final void run() {
        CameraProductRightRequestHelper helper2 = listener.helper;
        if (!CameraProductRightRequestHelper.isTimedOut(helper2)) {
            CameraProductRightRequestHelper.getCallback(helper2).onError(code, message);
            CameraProductRightRequestHelper.setTimedOut(helper2, true);
        }
        // Hiding runs even when the error itself was dropped, and it also clears any pending
        // timeout and delayed loading task.
        if (hideLoading) {
            CameraProductRightRequestHelper.hideLoading(helper2);
        }
    }
}
