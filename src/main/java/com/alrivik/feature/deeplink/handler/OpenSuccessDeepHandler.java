/*
 * Sends OPEN_FEATURE as an empty message, after a success toast when the request prefers cache,
 * and always reports the link as handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import com.alrivik.ui.resource.ResourceUtil;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 启动 + 展示Toast提示
 */
public class OpenSuccessDeepHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // The toast depends only on isPreferCache; the message is sent either way.
        if (adRequestParams.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_FEATURE);
        return true;
    }
}
