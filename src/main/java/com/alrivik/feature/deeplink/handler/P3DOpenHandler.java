/*
 * Opens a P3D view from a deep link by passing the request's extra JSON string, unchanged, with
 * OPEN_P3D.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.context2.Logger2;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

public class P3DOpenHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        try {
            if (request != null) {
                String extra = request.getExtraJson();
                // A null or empty extra shows a toast instead of sending anything.
                if (!TextUtils.isEmpty(extra)) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_P3D, 0, 0, extra);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.P3DOpenHandler_5662b721), 1);
                }
            }
        } catch (Exception e) {
            Logger2.logCaughtError();
        }
        // Returned on every path, including a null request and a caught exception, which is only
        // logged.
        return true;
    }
}
