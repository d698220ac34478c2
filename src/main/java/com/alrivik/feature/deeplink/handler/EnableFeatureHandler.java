/*
 * Sends the enable-feature message with argument 1 for each request and reports it as handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import com.alrivik.ui.resource.ResourceUtil;

import message.EventDispatcher;
import message.MessageIds;

public class EnableFeatureHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        // The success toast is shown before the message, and only when the request prefers cache.
        if (request.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.ENABLE_FEATURE, 0, 0, 1);
        return true;
    }
}
