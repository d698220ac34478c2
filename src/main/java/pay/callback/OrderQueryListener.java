package pay.callback;

import com.uc.browser.paysdk.network.model.PaySDKQueryOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKQueryOrderRequest;

/**
 * Answer of a query-order request: the response, or a failure (response may be null).
 */
public interface OrderQueryListener {

    void onResponse(PaySDKQueryOrderRequest request, PaySDKQueryOrderResponse response);

    void onFailure(PaySDKQueryOrderRequest request, PaySDKQueryOrderResponse response);
}
