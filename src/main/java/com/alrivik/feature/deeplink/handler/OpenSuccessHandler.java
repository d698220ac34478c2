/*
 * Sends OPEN_TARGET_PAGE, first showing the open-success toast when the request prefers cache. No
 * other request data is read, and the result is always true.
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
 * 显示打开成功提示，该提示不需要任何动作参数
 */
public class OpenSuccessHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        if (request.isPreferCache()) {
            ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_open_success));
        }

        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_TARGET_PAGE);
        return true;
    }
}
