package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens the management page of the cloud navigation.
 */
public class CloudNavigationManageHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        if (request.isPreferCache()) {
            ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        EventDispatcher.getInstance().post(MessageIds.MSG_SHOW_MANAGE_CLOUD_NAVIGATION);
        return true;
    }
}
