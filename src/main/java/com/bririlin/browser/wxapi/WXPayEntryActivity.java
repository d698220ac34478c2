/*
 * Short-lived activity that receives WeChat SDK callbacks and forwards payment results to the
 * WechatPayHandler registered with PaySDK. It gets the SDK API from that handler, lets the API
 * parse the incoming intent with this activity as event handler, and then finishes at once.
 */
package com.bririlin.browser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.uc.browser.paysdk.PaySDK;

import app.pay.jsapi.PayManager;

import app.pay.wechat.WechatPayHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取微信API
        PayManager.getInstance();
        WechatPayHandler wechatHandler = PaySDK.getInstance().getPayService(WechatPayHandler.class);
        // Without a registered handler wxApi stays null, so the intent is not parsed and the
        // activity just finishes.
        wxApi = (wechatHandler != null) ? wechatHandler.getWxApi() : null;

        // 处理Intent
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }

        // 支付回调处理完毕后直接关闭
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery; the wxApi found in onCreate
        // is reused here.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
        finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are cast to PayResp and handed on; other response types are ignored,
        // and the activity finishes either way.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayManager.getInstance();
            PayResp payResp = (PayResp) resp;
            WechatPayHandler wechatHandler = PaySDK.getInstance().getPayService(WechatPayHandler.class);
            if (wechatHandler != null) {
                wechatHandler.handlePayResult(payResp);
            }
        }
        finish();
    }

}
