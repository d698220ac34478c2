/*
 * Sends the open-feature-page message for each request and always reports it as handled. When the
 * request prefers cache, a success toast is shown first.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import com.alrivik.ui.resource.ResourceUtil;

import message.EventDispatcher;
import message.MessageIds;

public class OpenSuccessTipHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        if (request.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FEATURE_PAGE);
        return true;
    }
}
