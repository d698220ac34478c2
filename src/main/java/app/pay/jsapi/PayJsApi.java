/*
 * Serves three JavaScript bridge calls from web pages: pay.ucpay starts an Alipay or WeChat
 * payment or signing flow from prepared pay info, pay.createUCOrder asks the order service to
 * create an order, and pay.queryUCOrder asks it for an order's state. execute checks the JSON
 * params, picks an Activity, calls PayManager.getInstance() so PaySDK is configured, then hands
 * the work to a PaySDK service along with a callback object. Payment outcomes come back through
 * the static on*Result helpers or notifyPayResult, which all funnel into dispatchPayResult; it
 * maps each PayResult to a numeric code, answers the page through the ResultCallback and may
 * broadcast PAY_RESULT through EventDispatcher. execute itself always returns an empty string, so
 * the page learns outcomes only from the callback.
 */
package app.pay.jsapi;

import android.app.Activity;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.browser.paysdk.PaySDK;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayInfoBuilder;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.PaySDKQueryOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;
import com.uc.browser.paysdk.network.model.request.PaySDKQueryOrderRequest;
import com.alrivik.ui.toast.ToastManager;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.config.AccountSigner;
import app.pay.wechat.WechatPayHandler;
import app.pay.wechat.WechatPayInfo;
import alipaymodel.AlipayInfo;
import com.uc.browser.paysdk.alipay.AlipayService;
import pay.sdk.PayCallback;
import alipaycore.AlipayHandler;
import payorder.OrderService;
import app.bootstrap2.FeatureFlags;
import message.EventDispatcher;
import event.NotificationIds;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PayJsApi implements JsApiExecutor {

    /**
     * Returns false for every API name, so none of the pay calls asks to be run on the main
     * thread.
     */
    @Override
    public boolean shouldInvokeInMainThread(String name) {
        return false;
    }

    @Override
    public String execute(final String name, JSONObject params, int callbackId, String userData, final ResultCallback resultCallback) {
        // Only these three names are handled; any other name passes every branch, never calls
        // resultCallback and gets the empty string at the end.
        if (TextUtils.equals(name, "pay.ucpay")) {
            params.toString();

            // optString yields an empty string for a missing key, so the isEmpty checks below
            // treat absent and empty values alike, and type is never null in the switch.
            final String payInfo = params.optString("pay_info");
            final String bizId = params.optString("business_id");
            final String token = params.optString("token");
            final String tradeId = params.optString("trade_id");
            // optLong gives 0 when price is absent; price is not checked, only passed on to the
            // pay info builders.
            final long price = params.optLong("price");
            final String entry = params.optString("entry");
            final String type = params.optString("type");
            // Each flag is on only when the value reads as "1"; any other value, such as "true",
            // leaves it off.
            final boolean isForceContextFrom = TextUtils.equals(params.optString("force_current_context"), "1");
            final boolean isIgnoreMsg = TextUtils.equals(params.optString("ignore_msg"), "1");

            // The two pure-sign types need only pay info, business id and entry; every other type,
            // ALIPAY_SIGN included, also needs token, trade id and a non-empty type. For example
            // type ALIPAY with an empty token is rejected with INVALID_PARAM, while
            // ALIPAY_PURE_SIGN with the same params goes on.
            if ("WEIXIN_PURE_SIGN".equals(type)) {
                if (TextUtils.isEmpty(payInfo) || TextUtils.isEmpty(bizId) || TextUtils.isEmpty(entry)) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, buildErrorJson("param is invalid")));
                    return "";
                }
            } else if ("ALIPAY_PURE_SIGN".equals(type)) {
                if (TextUtils.isEmpty(payInfo) || TextUtils.isEmpty(bizId) || TextUtils.isEmpty(entry)) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, buildErrorJson("param is invalid")));
                    return "";
                }
            } else if (TextUtils.isEmpty(payInfo) || TextUtils.isEmpty(bizId) || TextUtils.isEmpty(token) || TextUtils.isEmpty(tradeId) || TextUtils.isEmpty(entry) || TextUtils.isEmpty(type)) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, buildErrorJson("param is invalid")));
                return "";
            }

            // The tracked current Activity is used only when force_current_context is "1" and the
            // tracker has one; otherwise the application context from AppContextHolder is cast to
            // Activity and used.
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (!isForceContextFrom || activity == null) {
                activity = (Activity) AppContextHolder.getContext();
            }

            switch (type) {
                case "ALIPAY": {
                    // makes sure the pay SDK services are registered
                    PayManager.getInstance();
                    PayStatusCallback callback = new PayStatusCallback(this, resultCallback, isIgnoreMsg);
                    // A null AlipayInfo, or a missing Alipay service below, is reported to the
                    // same callback as an ErrorResult, so the page still gets an answer.
                    AlipayInfo alipayInfo = PayInfoBuilder.buildAlipayInfo(payInfo, PayInfo.PAY_TYPE.ALIPAY_PAY, price, bizId, tradeId, token, entry);
                    if (alipayInfo == null) {
                        callback.onPayResult(new PayResult.ErrorResult(null));
                    } else {
                        AlipayHandler payService = PaySDK.getInstance().getPayService(AlipayHandler.class);
                        if (payService != null) {
                            payService.startPay(activity, alipayInfo, callback);
                        } else {
                            callback.onPayResult(new PayResult.ErrorResult(null));
                        }
                    }
                    break;
                }
                case "ALIPAY_PURE_SIGN": {
                    // makes sure the pay SDK services are registered
                    PayManager.getInstance();
                    // The lambda keeps this call's resultCallback and isIgnoreMsg and routes the
                    // SDK's answer to onAlipayPureSignResult.
                    PayCallback callback = result -> onAlipayPureSignResult(PayJsApi.this, resultCallback, isIgnoreMsg, result);
                    AlipayInfo alipayInfo = PayInfoBuilder.buildAlipayInfo(payInfo, PayInfo.PAY_TYPE.ALIPAY_PAY_PURE_SIGN, price, bizId, tradeId, token, entry);
                    // instanceof also rejects null; when the info is null or no service is
                    // registered, the early break is skipped and the error below is reported.
                    if (alipayInfo instanceof AlipayInfo) {
                        AlipayService alipayService = (AlipayService) PaySDK.getInstance().getPayService(AlipayHandler.class);
                        if (alipayService != null) {
                            alipayService.alipayAndPureSign(activity, alipayInfo, callback);
                            break;
                        }
                    }
                    // Reached only when the flow could not be started; the ErrorResult goes
                    // straight to dispatch instead of through the SDK.
                    onAlipayPureSignResult(this, resultCallback, isIgnoreMsg, new PayResult.ErrorResult(null));
                    break;
                }
                case "ALIPAY_SIGN": {
                    // makes sure the pay SDK services are registered
                    PayManager.getInstance();
                    // Same pattern as the pure-sign case, but with the ALIPAY_PAY_SIGN pay type
                    // and alipayAndSign.
                    PayCallback callback = result -> onAlipaySignResult(PayJsApi.this, resultCallback, isIgnoreMsg, result);
                    AlipayInfo alipayInfo = PayInfoBuilder.buildAlipayInfo(payInfo, PayInfo.PAY_TYPE.ALIPAY_PAY_SIGN, price, bizId, tradeId, token, entry);
                    if (alipayInfo instanceof AlipayInfo) {
                        AlipayService alipayService = (AlipayService) PaySDK.getInstance().getPayService(AlipayHandler.class);
                        if (alipayService != null) {
                            alipayService.alipayAndSign(activity, alipayInfo, callback);
                            break;
                        }
                    }
                    onAlipaySignResult(this, resultCallback, isIgnoreMsg, new PayResult.ErrorResult(null));
                    break;
                }
                case "WEIXIN": {
                    // With WeChat disabled by the feature flag, the page gets status OK with the
                    // string resource id, written as decimal text, in msg, the user sees the toast
                    // for that resource, and no PaySDK call is made.
                    if (FeatureFlags.disableWechatPay) {
                        final int disableStrId = R.string.yun_qiao_disable_wei_xin_pay;
                        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildErrorJson(String.valueOf(disableStrId))));
                        ToastManager.getInstance().showCommonToast(disableStrId, 0);
                        break;
                    }
                    // makes sure the pay SDK services are registered
                    PayManager.getInstance();
                    // Each WeChat flow uses its own callback class (PayFinishCallback here,
                    // PayRetryCallback for sign, PayCheckCallback for pure sign), each holding
                    // this, resultCallback and the ignore flag.
                    PayFinishCallback callback = new PayFinishCallback(this, resultCallback, isIgnoreMsg);
                    WechatPayInfo wechatPayInfo = PayInfoBuilder.buildWechatPayInfo(payInfo, PayInfo.PAY_TYPE.WECHAT_PAY, price, bizId, tradeId, token, entry);
                    if (wechatPayInfo == null) {
                        callback.onPayResult(new PayResult.ErrorResult(null));
                    } else {
                        PaySDK.getInstance().getPayService(WechatPayHandler.class).startPay(activity, wechatPayInfo, callback);
                    }
                    break;
                }
                case "WEIXIN_SIGN": {
                    // Same disabled-WeChat answer as in the WEIXIN case.
                    if (FeatureFlags.disableWechatPay) {
                        final int disableStrId = R.string.yun_qiao_disable_wei_xin_pay;
                        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildErrorJson(String.valueOf(disableStrId))));
                        ToastManager.getInstance().showCommonToast(disableStrId, 0);
                        break;
                    }
                    // makes sure the pay SDK services are registered
                    PayManager.getInstance();
                    PayRetryCallback callback = new PayRetryCallback(this, resultCallback, isIgnoreMsg);
                    WechatPayInfo wechatPayInfo = PayInfoBuilder.buildWechatPayInfo(payInfo, PayInfo.PAY_TYPE.WECHAT_PAY_SIGN, price, bizId, tradeId, token, entry);
                    if (wechatPayInfo == null) {
                        callback.onPayResult(new PayResult.ErrorResult(null));
                    } else {
                        PaySDK.getInstance().getPayService(WechatPayHandler.class).startPay(activity, wechatPayInfo, callback);
                    }
                    break;
                }
                case "WEIXIN_PURE_SIGN": {
                    // Same disabled-WeChat answer as in the WEIXIN case.
                    if (FeatureFlags.disableWechatPay) {
                        final int disableStrId = R.string.yun_qiao_disable_wei_xin_pay;
                        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildErrorJson(String.valueOf(disableStrId))));
                        ToastManager.getInstance().showCommonToast(disableStrId, 0);
                        break;
                    }
                    // makes sure the pay SDK services are registered
                    PayManager.getInstance();
                    PayCheckCallback callback = new PayCheckCallback(this, resultCallback, isIgnoreMsg);
                    WechatPayInfo wechatPayInfo = PayInfoBuilder.buildWechatPayInfo(payInfo, PayInfo.PAY_TYPE.WECHAT_PURE_SIGN, price, bizId, tradeId, token, entry);
                    if (wechatPayInfo == null) {
                        callback.onPayResult(new PayResult.ErrorResult(null));
                    } else {
                        // Pure sign calls doPureSign on the WeChat handler instead of startPay.
                        PaySDK.getInstance().getPayService(WechatPayHandler.class).doPureSign(activity, wechatPayInfo, callback);
                    }
                    break;
                }
                default: {
                    // Reached by a non-empty type that passed the general field check but matches
                    // none of the six handled types.
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, buildErrorJson("type is invalid")));
                    break;
                }
            }
        } else if (TextUtils.equals(name, "pay.createUCOrder")) {
            params.toString();
            final String bizId = params.optString("biz_id");
            final String scene = params.optString("scene");
            // has() turns a missing key into null, which the required-field check tells apart from
            // zero; a present but non-numeric value becomes 0 through optInt. For example
            // {"pay_amount":0} gives Integer 0 and passes, while no pay_amount key gives null and
            // is rejected.
            final Integer discountId = params.has("discount_id") ? Integer.valueOf(params.optInt("discount_id")) : null;
            final Integer payAmount = params.has("pay_amount") ? Integer.valueOf(params.optInt("pay_amount")) : null;
            final Integer quantity = params.has("quantity") ? Integer.valueOf(params.optInt("quantity")) : null;
            final Integer productId = params.has("product_id") ? Integer.valueOf(params.optInt("product_id")) : null;
            final String payType = params.optString("pay_type");
            final String entry = params.optString("entry");
            final String extra = params.optString("extra");
            final boolean isForceContextFrom = TextUtils.equals(params.optString("force_current_context"), "1");
            final boolean isIgnoreMsg = TextUtils.equals(params.optString("ignore_msg"), "1");
            final boolean usePayCallback = TextUtils.equals(params.optString("use_pay_callback"), "1");
            final boolean useBusinessNotify = TextUtils.equals(params.optString("use_callback_and_notification"), "1");

            // biz_id, scene, pay_type, entry, pay_amount and product_id are required; discount_id,
            // quantity and extra may be missing and are passed on as null or empty.
            if (TextUtils.isEmpty(bizId) ||
                    TextUtils.isEmpty(scene) ||
                    TextUtils.isEmpty(payType) ||
                    TextUtils.isEmpty(entry) ||
                    payAmount == null ||
                    productId == null) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, buildErrorJson("param is invalid")));
            } else if (!ensureClientLogin(params)) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, buildErrorJson("pay client type is invalid")));
            } else {
                // makes sure the pay SDK services are registered
                PayManager.getInstance();
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                if (!isForceContextFrom || activity == null) {
                    activity = (Activity) AppContextHolder.getContext();
                }

                // May be empty, in which case ensureClientLogin registered nothing and the request
                // carries an empty client type.
                final String clientType = params.optString("client_type");
                CreateOrderCallback createOrderCallback = new CreateOrderCallback(this, resultCallback);
                // The two use_* flags are only carried into PayCompleteCallback; this method does
                // not read them again.
                PayCompleteCallback payCompleteCallback = new PayCompleteCallback(this, usePayCallback, resultCallback, useBusinessNotify, isIgnoreMsg);
                OrderService orderService = PaySDK.getInstance().getPayService(OrderService.class);
                if (orderService != null) {
                    orderService.createOrder(
                            activity,
                            (PaySDKCreateOrderRequest) new PaySDKCreateOrderRequest().setEntry(entry).setCaller("h5")
                                    .setBizId(bizId).setScene(scene).setDiscountId(discountId).setPayAmount(payAmount)
                                    .setQuantity(quantity).setPayType(payType).setProductId(productId).setExtra(extra)
                                    .setClientType(clientType),
                            createOrderCallback,
                            payCompleteCallback);
                }
            }
        } else if (TextUtils.equals(name, "pay.queryUCOrder")) {
            params.toString();
            final String bizId = params.optString("biz_id");
            final String orderId = params.optString("order_id");
            final String token = params.optString("token");
            final String entry = params.optString("entry");

            // biz_id, order_id and token are required; entry may be empty.
            if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(token)) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, buildErrorJson("param is invalid")));
            } else if (!ensureClientLogin(params)) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, buildErrorJson("pay client type is invalid")));
            } else {
                // makes sure the pay SDK services are registered
                PayManager.getInstance();
                final String clientType = params.optString("client_type");
                QueryOrderCallback queryOrderCallback = new QueryOrderCallback(this, resultCallback);
                OrderService orderService = PaySDK.getInstance().getPayService(OrderService.class);
                if (orderService != null) {
                    orderService.queryOrder((PaySDKQueryOrderRequest) new PaySDKQueryOrderRequest().setEntry(entry).setCaller("h5")
                            .setBizId(bizId).setOrderId(orderId).setToken(token).setClientType(clientType), queryOrderCallback);
                }
            }
        }
        return "";
    }

    /**
     * All six static helpers pass notByPaySdk as false, so for cancel and error outcomes the
     * PAY_RESULT broadcast happens only when resultCallback is null; the helpers differ only in
     * name.
     */
    public static void onAlipaySignResult(PayJsApi payJsApi, ResultCallback resultCallback, boolean ignoreMsg, PayResult result) {
        payJsApi.dispatchPayResult(result, resultCallback, false, ignoreMsg);
    }

    public static void onWechatSignResult(PayJsApi payJsApi, ResultCallback resultCallback, boolean ignoreMsg, PayResult result) {
        payJsApi.dispatchPayResult(result, resultCallback, false, ignoreMsg);
    }

    public static void onWechatPureSignResult(PayJsApi payJsApi, ResultCallback resultCallback, boolean ignoreMsg, PayResult result) {
        payJsApi.dispatchPayResult(result, resultCallback, false, ignoreMsg);
    }

    public static void onAlipayResult(PayJsApi payJsApi, ResultCallback resultCallback, boolean ignoreMsg, PayResult result) {
        payJsApi.dispatchPayResult(result, resultCallback, false, ignoreMsg);
    }

    public static void onWechatPayResult(PayJsApi payJsApi, ResultCallback resultCallback, boolean ignoreMsg, PayResult result) {
        payJsApi.dispatchPayResult(result, resultCallback, false, ignoreMsg);
    }

    public static void onAlipayPureSignResult(PayJsApi payJsApi, ResultCallback resultCallback, boolean ignoreMsg, PayResult result) {
        payJsApi.dispatchPayResult(result, resultCallback, false, ignoreMsg);
    }

    /**
     * The one entry that lets the caller set notByPaySdk; with true, cancel and error outcomes
     * reach both the page and the PAY_RESULT broadcast.
     */
    static void notifyPayResult(PayJsApi payJsApi, PayResult result, ResultCallback resultCallback, boolean notByPaySdk, boolean ignoreMsg) {
        payJsApi.dispatchPayResult(result, resultCallback, notByPaySdk, ignoreMsg);
    }

    /**
     * Produces {"code": code, "msg": msg}; with ignoreMsg the msg key is left out so the page sees
     * only the code. An exception from put is swallowed and whatever was built so far is returned.
     */
    private JSONObject buildResultJson(int code, String msg, boolean ignoreMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            if (!ignoreMsg) {
                jsonObject.put("msg", msg);
            }
        } catch (Exception e) {

        }
        return jsonObject;
    }

    /**
     * Returns an empty object for a null response; otherwise type is always "order", then code and
     * msg, then the order fields only when the response carries data.
     */
    static JSONObject buildCreateOrderJson(PayJsApi payJsApi, PaySDKCreateOrderResponse response) {
        JSONObject jsonObject = new JSONObject();
        if (response != null) {
            try {
                jsonObject.put("type", "order");
                jsonObject.put("code", response.getCode());
                jsonObject.put("msg", response.getMessage());
                PaySDKCreateOrderResponse.Data data = response.getData();
                if (data != null) {
                    jsonObject.put("biz_id", data.getBizId());
                    jsonObject.put("pay_type", data.getPayType());
                    jsonObject.put("token", data.getToken());
                    jsonObject.put("order_id", data.getOrderId());
                    jsonObject.put("trade_id", data.getTradeId());
                    // third_pay_info goes out URL-encoded with URLEncoder.encode, so the page has
                    // to decode it before use.
                    jsonObject.put("third_pay_info", URLEncoder.encode(data.getThirdPayInfo()));
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        jsonObject.toString();
        return jsonObject;
    }

    /**
     * Unlike the create-order JSON there is no "type" key; code and msg come first, then the order
     * fields when data is present, and a null response gives an empty object.
     */
    static JSONObject buildQueryOrderJson(PayJsApi payJsApi, PaySDKQueryOrderResponse response) {
        JSONObject jsonObject = new JSONObject();
        if (response != null) {
            try {

                jsonObject.put("code", response.getCode());
                jsonObject.put("msg", response.getMessage());
                PaySDKQueryOrderResponse.Data data = response.getData();
                if (data != null) {
                    jsonObject.put("biz_id", data.getBizId());
                    jsonObject.put("order_id", data.getOrderId());
                    jsonObject.put("total_amount", data.getTotalAmount());
                    jsonObject.put("pay_amount", data.getPayAmount());
                    jsonObject.put("pay_type", data.getPayType());
                    jsonObject.put("trade_status", data.getTradeStatus());
                    jsonObject.put("notify_status", data.getNotifyStatus());
                    jsonObject.put("purchase_date", data.getPurchaseDate());
                    jsonObject.put("refund_date", data.getRefundDate());
                    jsonObject.put("product_id", data.getProductId());
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        jsonObject.toString();
        return jsonObject;
    }

    /**
     * Carries only msg and no code, unlike the objects built by buildResultJson.
     */
    private JSONObject buildErrorJson(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
        } catch (Exception e) {

        }
        return jsonObject;
    }

    /**
     * An empty client_type passes with nothing registered. A non-empty one needs client_ticket and
     * client_uid, and nick_name may be empty; for example client_type "x" with a uid but no ticket
     * returns false, and the caller then answers "pay client type is invalid". On success the
     * client is registered with PaySDK under that type.
     */
    private boolean ensureClientLogin(JSONObject params) {
        String clientType = params.optString("client_type");
        if (!TextUtils.isEmpty(clientType)) {
            String ticket = params.optString("client_ticket");
            String uid = params.optString("client_uid");
            String nickName = params.optString("nick_name");
            if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(uid)) {
                return false;
            }
            PaySDK.getInstance().registerClient(clientType, new AccountSigner(ticket, uid, nickName));
        }
        return true;
    }

    @Override
    public boolean checkAuth(String apiName, String customArg, String currentUrl) {
        return true;
    }

    /**
     * Maps PayResult to codes: success 0, error, invalid param and no permission 1, cancel 2, not
     * installed 3. result must be non-null. A result value outside these cases reaches neither the
     * page nor the event dispatcher.
     */
    private void dispatchPayResult(PayResult result, ResultCallback resultCallback, boolean notByPaySdk, boolean ignoreMsg) {
        switch (result.getResult()) {
            // Success is the only case that always broadcasts PAY_RESULT, whether or not a
            // resultCallback exists.
            case PAY_SUCCESS: {
                JSONObject jsonObject = buildResultJson(0, result.getDescription(), ignoreMsg);
                if (resultCallback != null) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
                }
                EventDispatcher.getInstance().dispatch(NotificationIds.PAY_RESULT, 0, 0, jsonObject);
                break;
            }
            // Cancel still answers the page with status OK; the code 2 in the JSON is what marks
            // it as cancelled.
            case PAY_CANCEL: {
                JSONObject jsonObject = buildResultJson(2, result.getDescription(), ignoreMsg);
                if (resultCallback != null) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
                    if (notByPaySdk) {
                        EventDispatcher.getInstance().dispatch(NotificationIds.PAY_RESULT, 0, 0, jsonObject);
                    }
                } else {
                    EventDispatcher.getInstance().dispatch(NotificationIds.PAY_RESULT, 0, 0, jsonObject);
                }
                break;
            }
            case PAY_ERROR: {
                // 与下面的 PAY_INVALID_PARAM,NO_PERMISSION 都属于支付异常,返回通用 1 值,友好提示在 msg 里
            }
            // These three share code 1 with status UNKNOWN_ERROR; the broadcast rule matches the
            // cancel case.
            case PAY_INVALID_PARAM:
            case NO_PERMISSION: {
                JSONObject jsonObject = buildResultJson(1, result.getDescription(), ignoreMsg);
                if (resultCallback != null) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jsonObject));
                    if (notByPaySdk) {
                        EventDispatcher.getInstance().dispatch(NotificationIds.PAY_RESULT, 0, 0, jsonObject);
                    }
                } else {
                    EventDispatcher.getInstance().dispatch(NotificationIds.PAY_RESULT, 0, 0, jsonObject);
                }
                break;
            }
            // Code 3 uses the same status and broadcast rule as the error group, so the page can
            // tell a missing app apart only by the code.
            case PAY_NOT_INSTALL: {
                JSONObject jsonObject = buildResultJson(3, result.getDescription(), ignoreMsg);
                if (resultCallback != null) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jsonObject));
                    if (notByPaySdk) {
                        EventDispatcher.getInstance().dispatch(NotificationIds.PAY_RESULT, 0, 0, jsonObject);
                    }
                } else {
                    EventDispatcher.getInstance().dispatch(NotificationIds.PAY_RESULT, 0, 0, jsonObject);
                }
                break;
            }
        }
    }

}
