package pay.callback;

import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;

/**
 * Answer of a create-order request: the response, or a failure (response may be null).
 */
public interface OrderCreateListener {

    void onResponse(PaySDKCreateOrderRequest request, PaySDKCreateOrderResponse response);

    void onFailure(PaySDKCreateOrderRequest request, PaySDKCreateOrderResponse response);
}
