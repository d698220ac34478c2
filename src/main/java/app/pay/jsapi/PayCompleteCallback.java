/*
 * Passes each pay result to PayJsApi.notifyPayResult together with the stored helper and the
 * showLoading and autoClose flags. The result callback is handed on only when useCallback is set.
 */
package app.pay.jsapi;

import com.uc.browser.paysdk.PayResult;

import app.jssdk.ResultCallback;
import pay.sdk.PayCallback;

class PayCompleteCallback implements PayCallback {
    final PayJsApi helper;
    final boolean useCallback;
    final ResultCallback callback;
    final boolean showLoading;
    final boolean autoClose;

    PayCompleteCallback(PayJsApi helper, boolean useCallback, ResultCallback callback, boolean showLoading, boolean autoClose) {
        this.helper = helper;
        this.useCallback = useCallback;
        this.callback = callback;
        this.showLoading = showLoading;
        this.autoClose = autoClose;
    }

    @Override
    public void onPayResult(PayResult result) {
        // When useCallback is false, notifyPayResult gets null instead of the stored callback.
        ResultCallback callback = useCallback ? this.callback : null;

        PayJsApi.notifyPayResult(helper, result, callback, showLoading, autoClose);
    }
}
