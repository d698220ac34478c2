/*
 * Creator registered for AlipayPureSignHandler, whose create call returns a new
 * AlipayPureSignService.
 */
package com.uc.browser.paysdk;

import puresign.AlipayPureSignService;
import pay.sdk.PayMarker;

class AlipayPureSignServiceCreator implements PaySDKServiceFactory.PayServiceCreator<PayMarker> {
    @Override
    public PayMarker create() {
        return new AlipayPureSignService();
    }
}
