/*
 * Sends the request's extras map in an open-page-with-params message and reports every request as
 * handled. When the request prefers cache, a success toast is shown first.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public class OpenPageWithParamsHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        if (request.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        Map<String, String> params = request.getExtras();
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_PAGE_WITH_PARAMS, 0, 0, params);
        return true;
    }
}
