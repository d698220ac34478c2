/*
 * Passes each pay result, along with the helper, callback and showLoading flag stored at
 * construction, to PayJsApi.onAlipayResult.
 */
package app.pay.jsapi;

import com.uc.browser.paysdk.PayResult;

import app.jssdk.ResultCallback;
import pay.sdk.PayCallback;

public final class PayCheckCallback implements PayCallback {
    public final PayJsApi helper;
    public final ResultCallback callback;
    public final boolean showLoading;

    public PayCheckCallback(PayJsApi helper, ResultCallback callback, boolean showLoading) {
        this.helper = helper;
        this.callback = callback;
        this.showLoading = showLoading;
    }

    @Override
    public final void onPayResult(PayResult result) {
        PayJsApi.onAlipayResult(helper, callback, showLoading, result);
    }
}
