/*
 * Creator registered for WechatPayHandler, whose create call returns a new WechatPayService.
 */
package com.uc.browser.paysdk;

import app.pay.wechat.WechatPayService;

import pay.sdk.PayMarker;

class WechatSignServiceCreator implements PaySDKServiceFactory.PayServiceCreator<PayMarker> {
    @Override
    public PayMarker create() {
        return new WechatPayService();
    }
}
