/*
 * Runs two WeChat flows through IWXAPI: payment, started by startPay and finished by
 * handlePayResult, and pure-sign, started by doPureSign and finished by handlePureSignResult. Each
 * start checks that WeChat is installed and that the info is a WechatPayInfo, and reports a result
 * at once otherwise. It then stores the callback and info, sets its in-progress flag and sends the
 * request. The finishing method reports only while its flag is set, then clears the flag, callback
 * and info, so a flow reports at most once. Both flows store their info in the shared payInfo
 * field.
 */
package app.pay.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uc.browser.paysdk.AbsPayService;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PaySDKLogger;

import pay.sdk.AlipayUtils;
import pay.sdk.PayCallback;

public class WechatPayService extends AbsPayService implements WechatPayHandler {
    private boolean inPureSign = false;
    private boolean inWechatPaying = false;
    private PayCallback payCallback;
    private PayInfo payInfo;
    private PayCallback pureSignCallback;

    private IWXAPI wxApi;

    @Override
    public void startPay(Activity activity, PayInfo payInfo, PayCallback payCallback) {
        super.startPay(activity, payInfo, payCallback);
        PaySDKLogger.logInfo("WechatPayService", "[doPay][start]");
        int defaultFlags = AlipayUtils.DEFAULT_FLAGS;
        boolean installed = false;
        // Created without an app id only to ask whether WeChat is installed; a null API counts as
        // not installed.
        IWXAPI checkApi = WXAPIFactory.createWXAPI(activity, null, false);
        if (checkApi == null) {
            PaySDKLogger.logError("PaySDKUtil", "[isWechatInstall][WXAPI is NULL}");
        } else {
            installed = checkApi.isWXAppInstalled();
        }
        if (!installed) {
            PaySDKLogger.logError("WechatPayService", "[doPay][wechat not install]");
            notifyPayResult(payCallback, new PayResult.NotInstalledResult(payInfo));
            return;
        } else if (!(payInfo instanceof WechatPayInfo)) {
            PaySDKLogger.logError("WechatPayService", "[doPay][PayInfo is NULL]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(payInfo));
            return;
        } else {
            // Built before any state is set; it supplies the app id for the API and the request to
            // send.
            PayReq payReq = ((WechatPayInfo) payInfo).toPayReq();
            // Set before sending so that handlePayResult(null) below passes its guard when sending
            // fails.
            this.inWechatPaying = true;
            this.payCallback = payCallback;
            this.payInfo = payInfo;
            PaySDKLogger.logInfo("WechatPayService", "[doWechatPay][start]");
            this.wxApi = WXAPIFactory.createWXAPI(activity, payReq.appId, true);
            // A null API or an unsent request ends the pay flow at once with an invalid-param
            // result, which clears inWechatPaying.
            boolean sent = false;
            if (this.wxApi != null) {
                // The app is registered under the request's app id before the request is sent.
                this.wxApi.registerApp(payReq.appId);
                sent = this.wxApi.sendReq(payReq);
            }
            if (!sent) {
                handlePayResult(null);
            }
            PaySDKLogger.logInfo("WechatPayService", "[doWechatPay][end]");
            PaySDKLogger.logInfo("WechatPayService", "[doPay][end]");
            return;
        }
    }

    @Override
    public void handlePureSignResult() {
        if (this.inPureSign) {
            this.inPureSign = false;
            PaySDKLogger.logInfo("WechatPayService", "[handleWechatPureSignResult][start]");
            if (this.pureSignCallback != null) {
                PayResp payResp = new PayResp();
                payResp.errCode = 0;
                payResp.extData = "success";
                notifyPayResult(this.pureSignCallback, new WechatPureSignResult(payResp, this.payInfo));
                this.pureSignCallback = null;
                this.payInfo = null;
            }
            PaySDKLogger.logInfo("WechatPayService", "[handleWechatPureSignResult][end]");
        }
    }

    @Override
    public void doPureSign(Activity activity, PayInfo payInfo, PayCallback payCallback) {
        PaySDKLogger.logInfo("WechatPayService", "[doPay][start]");
        int defaultFlags = AlipayUtils.DEFAULT_FLAGS;
        boolean installed = false;
        // Same install check as startPay, with no super.startPay call beforehand.
        IWXAPI checkApi = WXAPIFactory.createWXAPI(activity, null, false);
        if (checkApi == null) {
            PaySDKLogger.logError("PaySDKUtil", "[isWechatInstall][WXAPI is NULL}");
        } else {
            installed = checkApi.isWXAppInstalled();
        }
        if (!installed) {
            PaySDKLogger.logError("WechatPayService", "[doPureSign][wechat not install]");
            notifyPayResult(payCallback, new PayResult.NotInstalledResult(payInfo));
            return;
        } else if (!(payInfo instanceof WechatPayInfo)) {
            PaySDKLogger.logError("WechatPayService", "[doPureSign][PayInfo is NULL]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(payInfo));
            return;
        } else {
            WechatPayInfo wechatPayInfo = (WechatPayInfo) payInfo;
            WXOpenBusinessWebview.Req webviewReq = wechatPayInfo.toWebviewReq();
            // Unlike startPay, a send failure below is handled inline, because handlePayResult
            // only serves the payment flow.
            this.inPureSign = true;
            this.pureSignCallback = payCallback;
            this.payInfo = wechatPayInfo;
            PaySDKLogger.logInfo("WechatPayService", "[doWechatPureSign][start]");
            this.wxApi = WXAPIFactory.createWXAPI(activity, wechatPayInfo.getAppId(), true);
            // As in startPay, a null API or an unsent request ends the sign flow at once with an
            // invalid-param result.
            boolean sent = false;
            if (this.wxApi != null) {
                this.wxApi.registerApp(wechatPayInfo.getAppId());
                sent = this.wxApi.sendReq(webviewReq);
            }
            if (!sent) {
                // Clears the flag first, so a later handlePureSignResult reports nothing for this
                // failed attempt.
                this.inPureSign = false;
                notifyPayResult(this.pureSignCallback, new PayResult.InvalidParamResult(this.payInfo));
                this.pureSignCallback = null;
                this.payInfo = null;
            }
            PaySDKLogger.logInfo("WechatPayService", "[doWechatPureSign][end]");
            PaySDKLogger.logInfo("WechatPayService", "[doPureSign][end]");
        }
    }

    @Override
    public IWXAPI getWxApi() {
        return this.wxApi;
    }

    @Override
    public void handlePayResult(PayResp payResp) {
        if (this.inWechatPaying) {
            this.inWechatPaying = false;
            PaySDKLogger.logInfo("WechatPayService", "[handleWechatPayResult][start]");
            if (payResp == null) {
                notifyPayResult(this.payCallback, new PayResult.InvalidParamResult(this.payInfo));
            } else {
                notifyPayResult(this.payCallback, new WechatPayResult(payResp, this.payInfo));
            }
            // Cleared after notifying, so a later flow starts without the old callback or info.
            this.payCallback = null;
            this.payInfo = null;
            PaySDKLogger.logInfo("WechatPayService", "[handleWechatPayResult][end]");
            return;
        }
        PaySDKLogger.logInfo("WechatPayService", "[handleWechatPayResult][mIsInWechatPaying:" + this.inWechatPaying + "]");
    }
}
