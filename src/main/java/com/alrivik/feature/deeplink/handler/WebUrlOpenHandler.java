/*
 * Opens a valid url from the link's URL-decoded extra JSON in a pinned web window. It first
 * registers a guide for that url when show_guide is 1 and type is non-blank.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;
import guide.GuideManager;
import app.util5.StringUtils2;

/**
 * URL 跳转，直接跳转网页
 */
public class WebUrlOpenHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        try {
            // A missing extra, an invalid url or a parse error opens nothing, yet the method still
            // returns true.
            if (deepLink.getExtraJson() != null) {
                String extraData = deepLink.getExtraJson();
                extraData = URLDecoder.decode(extraData, "UTF-8");
                JSONObject data = new JSONObject(extraData);
                // show_guide defaults to 0 when absent, so the guide needs an explicit 1.
                int guide = data.optInt("show_guide", 0);
                String tabKey = data.optString("type");
                String url = data.optString("url");
                if (URLUtil.isValidUrl(url)) {
                    WebWindowParams params = new WebWindowParams();
                    params.channel = url;
                    params.isPinned = true;
                    if (StringUtils2.isNotBlank(tabKey) && guide == 1) {
                        GuideManager.getInstance().addGuide(url, tabKey);
                    }
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                }
            }
            return true;
        } catch (Exception e) {
        }
        return true;
    }
}
