/*
 * Bookmarks the current page on a deep link. A synchronous MSG_CHECK_HAS_WEB_PAGE query decides
 * the outcome: true sends MSG_ADD_BOOKMARK, false only shows an error. Toasts appear only when
 * isPreferCache is set. The method returns true once the query is dispatched, and false only if
 * dispatching throws.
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

public class BrowserAddBookmarkHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        try {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_HAS_WEB_PAGE, 0, 0, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean isSucceeded) {
                    if (isSucceeded) {
                        // The success toast is shown before the add message is sent, so it does
                        // not reflect whether adding then works.
                        if (deepLink.isPreferCache()) {
                            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_add_success));
                        }
                        EventDispatcher.getInstance().sendEmptyMessageSync(MessageIds.MSG_ADD_BOOKMARK);
                    } else {
                        if (deepLink.isPreferCache()) {
                            ToastHelper.showError(ResourceUtil.getString(R.string.skill_tip_add_bookmark_failure));
                        }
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
