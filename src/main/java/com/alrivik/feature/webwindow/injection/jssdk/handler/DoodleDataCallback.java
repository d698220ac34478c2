/*
 * Answers a JS call once CMS doodle data arrives. A null AnimDoodleData gives UNKNOWN_ERROR, any
 * data gives OK, and neither reply carries a payload.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData;
import com.alrivik.services.cms.CmsUtils;

import jssdk.JsCallback;

public final class DoodleDataCallback implements CmsUtils.CmsCallback {

    public final JsCallback callback;

    public DoodleDataCallback(JsCallback jSSDKCallback) {
        this.callback = jSSDKCallback;
    }

    @Override
    public final void onResult(int i, Object obj) {
        // Only whether the object is null decides the status, and the int argument plays no part.
        AnimDoodleData animDoodleData = (AnimDoodleData) obj;
        JsCallback jSSDKCallback = this.callback;
        // A null callback drops the reply in both branches.
        if (animDoodleData == null) {
            if (jSSDKCallback != null) {
                jSSDKCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        } else if (jSSDKCallback != null) {
            jSSDKCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }
}
