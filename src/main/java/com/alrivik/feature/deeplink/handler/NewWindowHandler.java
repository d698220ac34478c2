/*
 * Opens a new window through a synchronous NEW_WINDOW message with a true argument. When the
 * request prefers cache, a success toast is shown first. The method always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

public class NewWindowHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        if (request.isPreferCache()) {
            ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_new_window_success));
        }

        EventDispatcher.getInstance().sendMessageSync(MessageIds.NEW_WINDOW, 0, 0, true);
        return true;
    }
}
