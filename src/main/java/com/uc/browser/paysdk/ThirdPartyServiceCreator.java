/*
 * Creator registered for ThirdPartyPayHandler, whose create call returns a new PayDispatcher.
 */
package com.uc.browser.paysdk;

import pay.callback.PayDispatcher;
import pay.sdk.PayMarker;

class ThirdPartyServiceCreator implements PaySDKServiceFactory.PayServiceCreator<PayMarker> {
    @Override
    public PayMarker create() {
        return new PayDispatcher();
    }
}
