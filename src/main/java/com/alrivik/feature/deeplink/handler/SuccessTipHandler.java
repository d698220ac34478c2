/*
 * Sends OPEN_TIP_TARGET after an open-success tip that is shown only when the link prefers cache.
 * It always reports the link as handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 弹窗提示
 */
public class SuccessTipHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        if (deepLink.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_TIP_TARGET);
        return true;
    }
}
