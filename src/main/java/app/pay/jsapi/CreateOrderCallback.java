/*
 * Turns order-creation results into JSApiResult values for the page's ResultCallback. The status
 * is OK only when a response arrives carrying data. A response without data, or a failure, gives
 * UNKNOWN_ERROR. In every case the payload JSON is built by PayJsApi.buildCreateOrderJson from the
 * helper and the response.
 */
package app.pay.jsapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;

import app.jssdk.ResultCallback;
import pay.callback.OrderCreateListener;

class CreateOrderCallback implements OrderCreateListener {
    final PayJsApi helper;
    final ResultCallback callback;

    CreateOrderCallback(PayJsApi helper, ResultCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull PaySDKCreateOrderRequest request, @NonNull PaySDKCreateOrderResponse response) {
        PaySDKCreateOrderResponse.Data data = response.getData();
        if (data != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, PayJsApi.buildCreateOrderJson(helper, response)));
        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, PayJsApi.buildCreateOrderJson(helper, response)));
        }
    }

    @Override
    public void onFailure(@NonNull PaySDKCreateOrderRequest request, @Nullable PaySDKCreateOrderResponse response) {
        // The response may be null here and is passed to buildCreateOrderJson unchanged.
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, PayJsApi.buildCreateOrderJson(helper, response)));
    }
}
