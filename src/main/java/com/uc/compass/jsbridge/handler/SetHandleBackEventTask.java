/*
 * Runnable that sets whether a CompassApp container handles the back event, using the boolean
 * "value" from the params, and then reports the outcome.
 */
package com.uc.compass.jsbridge.handler;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.CompassApp;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;

public final class SetHandleBackEventTask implements Runnable {
    public final JSONObject params;
    public final IJSBridgeContext context;
    public final IDataCallback callback;

    public SetHandleBackEventTask(JSONObject params, IJSBridgeContext bridgeContext, IDataCallback dataCallback) {
        this.params = params;
        this.context = bridgeContext;
        this.callback = dataCallback;
    }

    @Override
    public final void run() {
        // Null params or a missing "value" key give false, which turns back-event handling off.
        boolean handleBackEvent = false;
        if (this.params != null) {
            handleBackEvent = this.params.getBooleanValue("value");
        }
        IJSBridgeContext bridgeContext = this.context;
        IDataCallback dataCallback = this.callback;
        // Fails with a null message when there is no bridge context or its container is not a
        // CompassApp. In that case the flag is left untouched.
        if (bridgeContext == null || !(bridgeContext.getContainer() instanceof CompassApp)) {
            if (dataCallback != null) {
                dataCallback.onFail(null);
            }
            return;
        }
        ((CompassApp) bridgeContext.getContainer()).setHandleBackEvent(handleBackEvent);
        if (dataCallback != null) {
            dataCallback.onSuccess(null);
        }
    }
}
