/*
 * Turns order-query results into JSApiResult values for the page's ResultCallback. The status is
 * OK only when a response arrives carrying data. A response without data, or a failure, gives
 * UNKNOWN_ERROR. In every case the payload JSON is built by PayJsApi.buildQueryOrderJson from the
 * helper and the response.
 */
package app.pay.jsapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.uc.browser.paysdk.network.model.PaySDKQueryOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKQueryOrderRequest;

import app.jssdk.ResultCallback;
import pay.callback.OrderQueryListener;

class QueryOrderCallback implements OrderQueryListener {
    final PayJsApi helper;
    final ResultCallback callback;

    QueryOrderCallback(PayJsApi helper, ResultCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull PaySDKQueryOrderRequest request, @NonNull PaySDKQueryOrderResponse response) {
        PaySDKQueryOrderResponse.Data data = response.getData();
        if (data != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, PayJsApi.buildQueryOrderJson(helper, response)));
        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, PayJsApi.buildQueryOrderJson(helper, response)));
        }
    }

    @Override
    public void onFailure(@NonNull PaySDKQueryOrderRequest request, @Nullable PaySDKQueryOrderResponse response) {
        // The response may be null here and is passed to buildQueryOrderJson unchanged.
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, PayJsApi.buildQueryOrderJson(helper, response)));
    }
}
