/*
 * Extends PayLauncher with WeChat steps: starting a pure-sign flow, delivering its result and pay
 * responses, and exposing the IWXAPI in use.
 */
package app.pay.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.uc.browser.paysdk.PayInfo;

import pay.sdk.PayCallback;
import pay.sdk.PayLauncher;

public interface WechatPayHandler extends PayLauncher {

    void handlePureSignResult();

    void doPureSign(Activity activity, PayInfo info, PayCallback pureSignCallback);

    IWXAPI getWxApi();

    void handlePayResult(PayResp payResp);
}
