/*
 * Bridges a CMS lookup back to a JS caller: when the CMS layer delivers its result, the page is
 * told OK with an empty payload, whatever key or data arrived.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData;
import com.alrivik.services.cms.CmsUtils;
import jssdk.JsCallback;

public final class AnimDoodleCallback implements CmsUtils.CmsCallback {

    public final JsCallback callback;

    public AnimDoodleCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(int key, Object data) {
        AnimDoodleData animDoodleData = (AnimDoodleData) data;
        JsCallback callback = this.callback;
        // With no JS callback the result is simply dropped.
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }
}
