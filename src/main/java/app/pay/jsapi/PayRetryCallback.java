/*
 * Passes each pay result, along with the helper, callback and retryOnFail flag stored at
 * construction, to PayJsApi.onWechatSignResult.
 */
package app.pay.jsapi;

import com.uc.browser.paysdk.PayResult;

import app.jssdk.ResultCallback;
import pay.sdk.PayCallback;

public final class PayRetryCallback implements PayCallback {
    public final PayJsApi helper;
    public final ResultCallback callback;
    public final boolean retryOnFail;

    public PayRetryCallback(PayJsApi helper, ResultCallback callback, boolean retryOnFail) {
        this.helper = helper;
        this.callback = callback;
        this.retryOnFail = retryOnFail;
    }

    @Override
    public final void onPayResult(PayResult result) {
        PayJsApi.onWechatSignResult(helper, callback, retryOnFail, result);
    }
}
