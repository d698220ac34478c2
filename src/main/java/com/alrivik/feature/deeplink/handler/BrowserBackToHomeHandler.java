/*
 * Takes the browser back to the home page on a deep link. MSG_CHECK_IN_HOMEPAGE reports whether
 * the home page is already showing. If it is, only an error toast may appear. Otherwise a success
 * toast may appear and MSG_BACK_TO_HOMEPAGE is sent. Toasts depend on isPreferCache.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class BrowserBackToHomeHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        try {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_IN_HOMEPAGE, 0, 0, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean inHomePage) {
                    if (inHomePage) {
                        if (deepLink.isPreferCache()) {
                            ToastHelper.showError(ResourceUtil.getString(R.string.skill_tip_already_in_homepage));
                        }
                    } else {
                        if (deepLink.isPreferCache()) {
                            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_back_homepage_success));
                        }
                        // The "popAll" extra defaults to "0" when absent. The boolean built from
                        // it is passed as the message object of MSG_BACK_TO_HOMEPAGE.
                        boolean closeAll = StringUtils2.isEqual("", deepLink.getExtraOrDefault("popAll", "0"));
                        // The check is sent with sendMessageSync, but the navigation itself uses
                        // plain sendMessage.
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_BACK_TO_HOMEPAGE, 0, 0, closeAll);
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
