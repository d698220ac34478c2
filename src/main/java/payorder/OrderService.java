package payorder;

import android.app.Activity;

import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;
import com.uc.browser.paysdk.network.model.request.PaySDKQueryOrderRequest;

import pay.callback.OrderCreateListener;
import pay.callback.OrderQueryListener;
import pay.sdk.PayMarker;

/**
 * The pay SDK's order service: creates an order on the pay server (then pays it, the pay result
 * going to payCallback) and queries an order. No implementation is registered with PaySDK in this
 * build, so getPayService answers null and callers skip ordering.
 */
public interface OrderService extends PayMarker {

    void createOrder(Activity activity, PaySDKCreateOrderRequest request, OrderCreateListener listener, pay.sdk.PayCallback payCallback);

    void queryOrder(PaySDKQueryOrderRequest request, OrderQueryListener listener);
}
