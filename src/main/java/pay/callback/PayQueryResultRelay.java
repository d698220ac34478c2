/*
 * Relays a PayCallback result to PayDispatcher.handlePayResult, adding the PayInfo, create-order
 * request, response and caller callback fixed when the relay was built. The dispatcher therefore
 * gets both the result and the order it belongs to in one call.
 */
package pay.callback;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;
import pay.sdk.PayCallback;

class PayQueryResultRelay implements PayCallback {
    final PayDispatcher owner;
    final PayInfo payInfo;
    final PaySDKCreateOrderRequest request;
    final PaySDKCreateOrderResponse response;
    final PayCallback callback;

    PayQueryResultRelay(PayDispatcher dispatcher, PayInfo info, PaySDKCreateOrderRequest request, PaySDKCreateOrderResponse response, PayCallback callback) {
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
