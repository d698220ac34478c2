/*
 * Translates the current page from a deep link when a CHECK_CURRENT_PAGE query reports the page as
 * translatable. Otherwise it shows an error tip when the link prefers cache.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 当前页面可翻译的情况翻译当前
 */
public class MenuTranslationHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams deepLink) {
        EventDispatcher.getInstance().sendMessageSync(MessageIds.CHECK_CURRENT_PAGE, 0, 0, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean translatable) {
                if (translatable) {
                    if (deepLink.isPreferCache()) {
                        ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_start_translate));
                    }
                    EventDispatcher.getInstance().sendEmptyMessageSync(MessageIds.TRANSLATE_PAGE);
                } else {
                    if (deepLink.isPreferCache()) {
                        ToastHelper.showError(ResourceUtil.getString(R.string.skill_tip_cannot_translate));
                    }
                }
            }
        });
        // Returns true whatever the check reports.
        return true;
    }

}
