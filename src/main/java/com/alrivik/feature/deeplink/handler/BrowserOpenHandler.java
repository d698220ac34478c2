/*
 * Opens a fixed web-app page in a web window for a deep link. When the request prefers cache, an
 * open-success toast is shown first. The method always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 局部打开网页
 */
public class BrowserOpenHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        // The toast appears only for requests flagged prefer-cache; the window opens either way.
        if (request.isPreferCache()) {
            ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_open_success));
        }

        WebWindowParams p = new WebWindowParams();
        // A fixed target with its own query parameters; nothing from the request is added to it.
        p.channel = "https://b.web-apps.example/apps/APP_ID/routes/ROUTE_ID?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
        p.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, p);
        return true;
    }
}
