/*
 * Moves forward one page on a deep link. MSG_CHECK_CAN_GO_FORWARD reports whether going forward is
 * possible, and on true MSG_GO_FORWARD is sent. Toasts depend on isPreferCache. Unlike the refresh
 * and add handlers, the check uses sendMessage instead of sendMessageSync.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class BrowserNextPageHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        try {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CHECK_CAN_GO_FORWARD, 0, 0, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean success) {
                    // false means there is no next page, so only the "last page" error may be
                    // shown.
                    if (!success) {
                        if (deepLink.isPreferCache()) {
                            ToastHelper.showError(ResourceUtil.getString(R.string.skill_tip_last_page));
                        }
                    } else {
                        if (deepLink.isPreferCache()) {
                            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_ok));
                        }
                        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_GO_FORWARD);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}
