/*
 * Creator registered for AlipayHandler, whose create call returns a new AlipayService.
 */
package com.uc.browser.paysdk;

import com.uc.browser.paysdk.alipay.AlipayService;

import pay.sdk.PayMarker;

class AlipayServiceCreator implements PaySDKServiceFactory.PayServiceCreator<PayMarker> {
    @Override
    public PayMarker create() {
        return new AlipayService();
    }
}
