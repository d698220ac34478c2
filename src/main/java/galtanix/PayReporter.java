/*
 * Sends payment statistics events through PaySDK's statistics object. Each method builds a string
 * map tagged with ev_ct "paysdk" and an ev_ac action, adds fields from the pay info, request or
 * response, and posts it under its own event name. startPay and reportPayResult pair up through
 * PayTimer, keyed by the pay info UUID, so the result event can carry the time between the two
 * calls.
 */
package galtanix;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PaySDK;
import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.PaySDKQueryOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;
import com.uc.browser.paysdk.network.model.request.PaySDKQueryOrderRequest;

import transform.TransformListener;

import java.util.HashMap;
import java.util.Map;

public class PayReporter {

    public static void startPay(PayInfo payInfo) {
        // The timer must start here for the later result event to get a real timecost; reportStart
        // sends the same event without starting it.
        PayTimer.startTimer(payInfo.getPayInfoUUID());

        Map<String, String> params = buildParams(payInfo);
        params.put("ev_ct", "paysdk");
        params.put("ev_ac", "start");
        PaySDK.getInstance().getStatistics().onEvent("pay_start", params);
    }

    public static void reportStart(PayInfo listener) {
        Map<String, String> params = buildParams(listener);
        params.put("ev_ct", "paysdk");
        params.put("ev_ac", "start");
        PaySDK.getInstance().getStatistics().onEvent("pay_start", params);
    }

    public static void reportPayResult(PayInfo payInfo, PayResult result) {
        Map<String, String> params = buildParams(payInfo);
        params.put("ev_ct", "paysdk");
        params.put("ev_ac", "result");
        // stopTimer removes the entry, so a second result for the same UUID, or one with no
        // earlier startPay, reports -1.
        params.put("timecost", String.valueOf(PayTimer.stopTimer(payInfo.getPayInfoUUID())));
        params.put("result", result.getResult().name());
        params.put("message", result.getDescription());
        // Extras are added last, so an extra with a key such as "result" or "message" replaces the
        // value set above.
        if (result.getExtras() != null && !result.getExtras().isEmpty()) {
            params.putAll(result.getExtras());
        }
        PaySDK.getInstance().getStatistics().onEvent("pay_result", params);
    }

    public static void reportBizError(Object tag, String errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "paysdk");
        params.put("ev_ac", "biz_error");
        params.put("net_tag", String.valueOf(tag));
        params.put("code", errorCode);
        params.put("msg", errorMsg);
        PaySDK.getInstance().getStatistics().onEvent("net_biz_error", params);
    }

    public static void reportException(String tag, String desc, Throwable e, PayInfo payInfo) {
        Map<String, String> params = buildParams(payInfo);
        params.put("ev_ct", "paysdk");
        params.put("ev_ac", "exception");
        params.put("tag", tag);
        // Only the exception message is sent, not its type or stack trace.
        params.put("exception", e.getMessage());
        params.put("method", desc);
        PaySDK.getInstance().getStatistics().onEvent("pay_exception", params);
    }

    public static void reportCreateOrderResult(boolean result, PaySDKCreateOrderRequest param, PaySDKCreateOrderResponse resp) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "paysdk");
        params.put("ev_ac", "create_order_result");
        params.put("result", String.valueOf(result));
        params.put("entry", param.getEntry());
        params.put("businessid", param.getBizId());
        params.put("scene", param.getScene());
        params.put("discount_id", String.valueOf(param.getDiscountId()));
        params.put("pay_amount", String.valueOf(param.getPayAmount()));
        params.put("quantity", String.valueOf(param.getQuantity()));
        params.put("type", param.getPayType());
        // Here "product" holds the request's product id, whereas buildParams puts the channel name
        // under the same key.
        params.put("product", String.valueOf(param.getProductId()));

        // Code and message need only a response; order id, token and trace id also need its data,
        // so a call that returns no data still reports what it has.
        if (resp != null) {
            params.put("code", String.valueOf(resp.getCode()));
            params.put("msg", resp.getMessage());
        }
        if (resp != null && resp.getData() != null) {
            params.put("order_id", resp.getData().getOrderId());
            params.put("token", resp.getData().getToken());
            params.put("traceid", resp.getData().getTradeId());
        }
        PaySDK.getInstance().getStatistics().onEvent("create_order_result", params);
    }

    public static void reportQueryOrderResult(boolean result, PaySDKQueryOrderRequest param, PaySDKQueryOrderResponse resp) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "paysdk");
        params.put("ev_ac", "query_order_result");
        params.put("result", String.valueOf(result));
        params.put("entry", param.getEntry());
        params.put("businessid", param.getBizId());
        params.put("token", param.getToken());
        params.put("order_id", param.getOrderId());

        if (resp != null) {
            params.put("code", String.valueOf(resp.getCode()));
            params.put("msg", resp.getMessage());
        }
        // The trade status is likewise added only when the response carries data.
        if (resp != null && resp.getData() != null) {
            params.put("trade_status", resp.getData().getTradeStatus());
        }
        PaySDK.getInstance().getStatistics().onEvent("query_order_result", params);
    }

    /**
     * Fills the fields shared by events tied to one payment; a null payInfo gives an empty map,
     * which callers then extend with their own keys, though startPay and reportPayResult read the
     * UUID first and so need a non-null payInfo.
     */
    private static Map<String, String> buildParams(PayInfo payInfo) {
        Map<String, String> params = new HashMap<>();

        if (payInfo != null) {
            params.put("product", PaySDK.getInstance().getAvailabilityChecker().getChannelName());
            params.put("entry", payInfo.getEntry());
            params.put("uuid", payInfo.getPayInfoUUID());
            params.put("businessid", payInfo.getBussinessId());
            params.put("token", payInfo.getToken());
            params.put("traceid", payInfo.getTraceId());
            params.put("price", String.valueOf(payInfo.getPrice()));
            // name() is called on the pay type, so it must be non-null whenever payInfo is.
            params.put("type", payInfo.getPayType().name());
            params.put("alipay_install", String.valueOf(payInfo.isAlipayInstalled()));
        }
        return params;
    }
}
