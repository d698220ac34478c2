/*
 * Passes each pay result, along with the helper, callback and closeOnFinish flag stored at
 * construction, to PayJsApi.onWechatPayResult.
 */
package app.pay.jsapi;

import com.uc.browser.paysdk.PayResult;

import app.jssdk.ResultCallback;
import pay.sdk.PayCallback;

public final class PayFinishCallback implements PayCallback {
    public final PayJsApi helper;
    public final ResultCallback callback;
    public final boolean closeOnFinish;

    public PayFinishCallback(PayJsApi helper, ResultCallback callback, boolean closeOnFinish) {
        this.helper = helper;
        this.callback = callback;
        this.closeOnFinish = closeOnFinish;
    }

    @Override
    public final void onPayResult(PayResult result) {
        PayJsApi.onWechatPayResult(helper, callback, closeOnFinish, result);
    }
}
