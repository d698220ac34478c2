/*
 * Opens a URL from the link's URL-decoded extra JSON in a web window after querying
 * CHECK_NAVI_STATE. The Boolean reply to that query becomes the window's isLoading flag. The
 * success tip, when the link prefers cache, is shown inside the callback before the window message
 * is sent.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 跳转链接
 */
public class NaviWebHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        // Stays null on any parse failure, so the emptiness check below rejects the link.
        String targetUrl = null;
        try {
            String extraData = deepLink.getExtraJson();
            extraData = URLDecoder.decode(extraData, "UTF-8");
            JSONObject data = new JSONObject(extraData);
            // optString gives an empty string for a missing url, which is rejected as well.
            targetUrl = data.optString("url");
        } catch (Exception e) {
        }
        try {
            if (TextUtils.isEmpty(targetUrl)) return false;

            // Copied to a final local so the anonymous callback can capture it.
            final String url = targetUrl;
            ValueCallback<Boolean> linkCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (deepLink.isPreferCache()) {
                        ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
                    }
                    WebWindowParams params = new WebWindowParams();
                    params.channel = url;
                    params.isLoading = value;
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                }
            };
            EventDispatcher.getInstance().sendMessageSync(MessageIds.CHECK_NAVI_STATE, 0, 0, linkCallback);
            // Returns true once the query is sent, independent of the reply.
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
