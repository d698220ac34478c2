/*
 * Passes each pay result, along with the helper, callback and keepAlive flag stored at
 * construction, to PayJsApi.onWechatPureSignResult.
 */
package app.pay.jsapi;

import com.uc.browser.paysdk.PayResult;

import app.jssdk.ResultCallback;
import pay.sdk.PayCallback;

public final class PayStatusCallback implements PayCallback {
    public final PayJsApi helper;
    public final ResultCallback callback;
    public final boolean keepAlive;

    public PayStatusCallback(PayJsApi helper, ResultCallback callback, boolean keepAlive) {
        this.helper = helper;
        this.callback = callback;
        this.keepAlive = keepAlive;
    }

    @Override
    public final void onPayResult(PayResult result) {
        PayJsApi.onWechatPureSignResult(helper, callback, keepAlive, result);
    }
}
