package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import com.alrivik.ui.resource.ResourceUtil;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Same flow as OpenSuccessDeepHandler but sends OPEN_TIP_FEATURE: an optional success toast when
 * the request prefers cache, then the message, and always returns true.
 */
public class OpenSuccessTipDeepHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        if (adRequestParams.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_TIP_FEATURE);
        return true;
    }
}
