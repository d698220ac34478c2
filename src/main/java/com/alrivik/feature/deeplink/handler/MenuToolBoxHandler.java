package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens the tool box of the main menu.
 */
public class MenuToolBoxHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        if (request.isPreferCache()) {
            ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_TOOLBOX);
        return true;
    }
}
