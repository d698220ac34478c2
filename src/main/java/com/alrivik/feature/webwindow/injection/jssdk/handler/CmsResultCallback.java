/*
 * Adapts a CMS callback to a JS API result callback: the state object, read as a Boolean, selects
 * an OK or UNKNOWN_ERROR result with an empty payload.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.services.cms.CmsUtils;

import app.jssdk.ResultCallback;

public final class CmsResultCallback implements CmsUtils.CmsCallback {
    public final ResultCallback callback;

    public CmsResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(int type, Object state) {
        // The cast and unboxing throw on a null or non-Boolean state before the callback is
        // reached; the type argument is not read.
        boolean success = (Boolean) state;
        if (callback != null) {
            JSApiResult result = success
                    ? new JSApiResult(JSApiResult.JsResultStatus.OK, "")
                    : new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            callback.onResult(result);
        }
    }
}
