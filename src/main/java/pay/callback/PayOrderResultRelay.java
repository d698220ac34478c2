/*
 * Forwards a pay SDK result to its PayDispatcher together with the PayInfo, the create-order
 * request and response, and the caller's callback captured at construction. This lets the
 * dispatcher handle a result that arrives through the PayCallback interface alongside the order
 * context that started it.
 */
package pay.callback;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;
import pay.sdk.PayCallback;

class PayOrderResultRelay implements PayCallback {
    final PayDispatcher owner;
    final PayInfo payInfo;
    final PaySDKCreateOrderRequest request;
    final PaySDKCreateOrderResponse response;
    final PayCallback callback;

    PayOrderResultRelay(PayDispatcher dispatcher, PayInfo info, PaySDKCreateOrderRequest request, PaySDKCreateOrderResponse response, PayCallback callback) {
        owner = dispatcher;
        payInfo = info;
        this.request = request;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void onPayResult(PayResult result) {
        owner.handlePayResult(payInfo, request, response, callback, result);
    }
}
