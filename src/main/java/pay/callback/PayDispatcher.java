package pay.callback;

import android.app.Activity;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PaySDK;
import com.uc.browser.paysdk.PaySDKLogger;
import com.uc.browser.paysdk.mechanism.Threads;
import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;

import alipaycore.AlipayHandler;
import app.pay.wechat.WechatPayHandler;
import galtanix.PayReporter;
import pay.sdk.PayCallback;
import pay.sdk.PayLauncher;
import puresign.AlipayPureSignHandler;
import thirdparty.ThirdPartyPayHandler;

/**
 * The service behind the third-party key: hands a payment to the channel service its pay type
 * names, and delivers channel results that come back with their order context (the relays).
 */
public class PayDispatcher implements ThirdPartyPayHandler {

    @Override
    public void startPay(Activity activity, PayInfo payInfo, PayCallback callback) {
        PayLauncher channel = payInfo == null ? null : channelFor(payInfo.getPayType());
        PaySDKLogger.logInfo("PayDispatcher", "[startPay][channel:" + channel + "]");
        if (channel == null) {
            deliver(callback, new PayResult.InvalidParamResult(payInfo), true);
            return;
        }
        channel.startPay(activity, payInfo, callback);
    }

    /**
     * A channel's result for an order this dispatcher created; the channel has already reported it,
     * so it only goes on to the caller.
     */
    public void handlePayResult(PayInfo payInfo, PaySDKCreateOrderRequest request, PaySDKCreateOrderResponse response,
                                PayCallback callback, PayResult result) {
        String orderId = response != null && response.getData() != null ? response.getData().getOrderId() : null;
        PaySDKLogger.logInfo("PayDispatcher", "[handlePayResult][orderId:" + orderId + "][result:" + result + "]");
        deliver(callback, result, false);
    }

    private static PayLauncher channelFor(PayInfo.PAY_TYPE payType) {
        if (payType == null) {
            return null;
        }
        switch (payType) {
            case ALIPAY_PAY:
            case ALIPAY_PAY_SIGN:
                return PaySDK.getInstance().getPayService(AlipayHandler.class);
            case ALIPAY_PAY_PURE_SIGN:
                return PaySDK.getInstance().getPayService(AlipayPureSignHandler.class);
            case WECHAT_PAY:
            case WECHAT_PAY_SIGN:
            case WECHAT_PURE_SIGN:
                return PaySDK.getInstance().getPayService(WechatPayHandler.class);
            default:
                return null;
        }
    }

    private static void deliver(final PayCallback callback, final PayResult result, boolean report) {
        if (report) {
            PayReporter.reportPayResult(result.getPayInfo(), result);
        }
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPayResult(result);
                }
            }
        });
    }
}
